/*
 * Tags a function with a string value that stays readable through reflection at runtime.
 */
package annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Event(val value: String)
