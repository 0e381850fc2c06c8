/*
 * Every accessor opens the same private preferences file, then reads or writes one key. A null
 * context makes reads return the default and writes do nothing. Writes use apply, so they reach
 * memory at once and disk later in the background.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes the app's default preferences file, "<package>_preferences".
 */
object PrefUtil {

    @JvmStatic
    fun getSharedPreferences(context: Context?): SharedPreferences? {
        context ?: return null
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(context: Context?, key: String, defValue: Boolean): Boolean =
        getSharedPreferences(context)?.getBoolean(key, defValue) ?: defValue

    @JvmStatic
    fun putBoolean(context: Context?, key: String, value: Boolean) {
        getSharedPreferences(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun getInt(context: Context?, key: String, defValue: Int): Int =
        getSharedPreferences(context)?.getInt(key, defValue) ?: defValue

    @JvmStatic
    fun putInt(context: Context?, key: String, value: Int) {
        getSharedPreferences(context)?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun putLong(context: Context?, key: String, value: Long) {
        getSharedPreferences(context)?.edit()?.putLong(key, value)?.apply()
    }

    /**
     * Returns a copy that the caller may change; the stored set itself must stay untouched.
     */
    @JvmStatic
    fun getStringSet(context: Context?, key: String, defValues: Set<String>?): MutableSet<String>? {
        // A null context skips the file and falls back to defValues, which are copied too.
        val stored = getSharedPreferences(context)?.getStringSet(key, defValues) ?: defValues
        return stored?.let { HashSet(it) }
    }

    @JvmStatic
    fun putStringSet(context: Context?, key: String, values: Set<String>?) {
        // Stores a copy so later changes to the caller's set do not alter what the editor holds; a
        // null set removes the key.
        getSharedPreferences(context)?.edit()?.putStringSet(key, values?.let { HashSet(it) })?.apply()
    }
}
