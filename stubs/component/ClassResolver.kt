/*
 * Stand-in for the in-app router library's class registry: router keys to the classes that serve
 * them. ModuleAgentInit registers every key when the application attaches.
 */
package component

import java.util.concurrent.ConcurrentHashMap

object ClassResolver {
    @JvmField
    val providers: MutableMap<String, Class<*>> = ConcurrentHashMap()

    @JvmStatic
    fun register(name: String, cls: Class<*>) {
        providers[name] = cls
    }

    @JvmStatic
    fun resolve(name: String?): Class<*>? = name?.let { providers[it] }

    @JvmStatic
    fun findClass(name: String?): Class<*>? = resolve(name)

    @JvmStatic
    fun getComponentClass(name: String?): Class<*>? = resolve(name)

    @JvmStatic
    fun getClass(name: String?): Class<*>? = resolve(name)
}
