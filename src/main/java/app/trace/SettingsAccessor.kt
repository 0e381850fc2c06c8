/*
 * Declares the typed read operations shared by the global, secure and system settings objects. It
 * also provides one default helper that turns a lazily supplied string into a non-empty result.
 */
package app.trace

import android.content.ContentResolver
import android.text.TextUtils

interface SettingsAccessor {
    fun getUriFor(name: String): android.net.Uri
    fun getString(cr: ContentResolver, name: String, def: String): String
    fun getFloat(cr: ContentResolver, name: String, f: Float): Float
    fun getInt(cr: ContentResolver, name: String, i: Int): Int
    fun getLong(cr: ContentResolver, name: String, l: Long): Long

    // Falls back to def when the value is missing or empty
    fun getStringOrDefault(
        def: String,
        block: () -> String?
    ): String {
        var result = def
        // The block runs once, and an empty result is treated like null, so either case keeps def.
        val str = block()?.let { if (TextUtils.isEmpty(it)) null else it }
        if (str != null) {
            result = str
        }
        return result
    }
}
