/*
 * Holds one SingletonService, built on the first read of lazyService.value and reused by every
 * later read.
 */
package app.singleton

object ServiceHolder {
    val lazyService = lazy { SingletonService() }
}
