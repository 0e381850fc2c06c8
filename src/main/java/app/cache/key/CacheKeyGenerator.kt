/*
 * Turns a value plus its requesting fragment into a string cache key.
 */
package app.cache.key

import request.SearchFragment

interface CacheKeyGenerator<T> {
    fun generateKey(value: T, target: SearchFragment): String
}
