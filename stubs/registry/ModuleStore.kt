/*
 * Stand-in for the in-app router library's module store: the entries its modules register, per
 * key type. No module registers a service here, so the ServiceKey entry stays empty.
 */
package registry

import service.ServiceKey

object ModuleStore {
    @JvmField
    val entries: MutableMap<Class<*>, Entry> = hashMapOf(ServiceKey::class.java to Entry())

    class Entry {
        @JvmField
        val items: MutableList<Any> = ArrayList()
    }
}
