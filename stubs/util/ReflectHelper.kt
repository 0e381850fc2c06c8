/*
 * Stand-in for the in-app router library's reflection helpers. An action is found by the value of
 * its @Command / @ApiAction / @AssemblyFunction annotation first, then by the method's name.
 */
package util

import java.lang.reflect.Method

private val ACTION_ANNOTATIONS = setOf("Command", "ApiAction", "AssemblyFunction")

object ReflectHelper {
    @JvmStatic
    fun findMethod(cls: Class<*>?, action: String?): Method? {
        if (cls == null || action == null) return null
        val methods = (cls.declaredMethods.asList() + cls.methods).distinct()
        val byAnnotation = methods.firstOrNull { m ->
            m.annotations.any { a ->
                a.annotationClass.java.simpleName in ACTION_ANNOTATIONS &&
                    runCatching { a.annotationClass.java.getMethod("value").invoke(a) }.getOrNull() == action
            }
        }
        return (byAnnotation ?: methods.firstOrNull { it.name == action })?.apply { isAccessible = true }
    }

    @JvmStatic fun findActionMethod(cls: Class<*>?, action: String?): Method? = findMethod(cls, action)

    @JvmStatic
    fun invokeWithArgs(method: Method, target: Any?, args: Array<Any?>?): Any? =
        if (args == null) method.invoke(target) else method.invoke(target, *args)

    @JvmStatic fun invoke(method: Method, target: Any?, args: Array<Any?>?): Any? = invokeWithArgs(method, target, args)
    @JvmStatic fun invokeMethod(method: Method, target: Any?, args: Array<Any?>?): Any? = invokeWithArgs(method, target, args)
}

fun Class<*>?.findMethod(action: String?): Method? = ReflectHelper.findMethod(this, action)

fun Method.invokeWithArgs(target: Any?, args: Array<Any?>?): Any? = ReflectHelper.invokeWithArgs(this, target, args)
