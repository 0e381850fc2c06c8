/*
 * Stand-in for the in-app router library's action annotation: the router action a method serves.
 */
package apiaction

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ApiAction(val value: String)
