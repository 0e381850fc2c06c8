/*
 * Annotation for functions carrying one string value, kept at runtime.
 */
package annotation

@Retention
@Target(AnnotationTarget.FUNCTION)
annotation class AssemblyFunction(val value: String)
