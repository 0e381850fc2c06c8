package com.renlano.base.utils

/**
 * Creates its value on the first get() and hands back the same value after that.
 */
abstract class Singleton<T> {

    @Volatile
    private var instance: T? = null

    abstract fun create(): T

    fun get(): T {
        instance?.let { return it }
        synchronized(this) {
            return instance ?: create().also { instance = it }
        }
    }
}
