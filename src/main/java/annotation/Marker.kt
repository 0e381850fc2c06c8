/*
 * Tags a function with no arguments, visible through reflection at runtime.
 */
package annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Marker
