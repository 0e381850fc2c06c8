/*
 * Keeps a process-wide cache of Class and Method lookups behind the one instance from build();
 * failed lookups throw and are not cached.
 */
package com.renlano.base.utils

import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * Looks classes and methods up by reflection once and keeps them for the process.
 */
class ReflectionCache private constructor() {

    private val classes = ConcurrentHashMap<String, Class<*>>()
    private val methods = ConcurrentHashMap<String, Method>()

    @Throws(ClassNotFoundException::class)
    fun forName(className: String): Class<*> =
        classes[className] ?: Class.forName(className).also { classes[className] = it }

    @Throws(NoSuchMethodException::class)
    fun getMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method {
        // The key joins class, name and parameter types, e.g.
        // "java.lang.String#substring(int,int)", so overloads get separate entries.
        val key = clazz.name + "#" + name + parameterTypes.joinToString(",", "(", ")") { it.name }
        return methods[key] ?: clazz.getMethod(name, *parameterTypes).also { methods[key] = it }
    }

    companion object {
        private val INSTANCE = ReflectionCache()

        @JvmStatic
        fun build(): ReflectionCache = INSTANCE
    }
}
