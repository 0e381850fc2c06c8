/*
 * Tags a function with a string value; a bare @Retention defaults to RUNTIME.
 */
package annotation

@Retention
@Target(AnnotationTarget.FUNCTION)
annotation class Command(val value: String)
