// Stand-in for the vendor card SDK ("seedling"): hands out one shared instance of each convertor class.
package com.oplus.pantanal.seedling.convertor

import java.util.concurrent.ConcurrentHashMap

object ConvertorFactory {
    private val convertors = ConcurrentHashMap<Class<*>, Any>()

    /** The shared instance of the class, made with its no-argument constructor; null if it has none. */
    @JvmStatic
    fun <T : Any> get(clazz: Class<T>): T? {
        val convertor = convertors[clazz] ?: try {
            clazz.getDeclaredConstructor().newInstance().also { convertors.putIfAbsent(clazz, it) }
        } catch (e: ReflectiveOperationException) {
            null
        }
        return clazz.cast(convertor)
    }
}
