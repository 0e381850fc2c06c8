/*
 * Stand-in for the in-app router library's instance lookup: the object that serves a router key's
 * instance methods. A Kotlin object gives its INSTANCE, any other class one instance made with its
 * no-argument constructor, kept per key.
 */
package component

import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

object InstanceProvider {
    private val instances = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun getInstance(name: String?, cls: Class<*>?): Any? {
        if (name == null || cls == null) return null
        instances[name]?.let { if (cls.isInstance(it)) return it }
        val created = runCatching {
            val field = cls.getDeclaredField("INSTANCE")
            if (Modifier.isStatic(field.modifiers)) field.get(null) else null
        }.getOrNull() ?: runCatching {
            cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        }.getOrNull() ?: return null
        instances[name] = created
        return created
    }

    @JvmStatic
    fun get(name: String?, cls: Class<*>?): Any? = getInstance(name, cls)

    @JvmStatic
    fun obtain(name: String?, cls: Class<*>?): Any? = getInstance(name, cls)
}
