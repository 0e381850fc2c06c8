/*
 * Reads typed values from the platform's system settings table, one method per type, and exposes
 * the Uri for observing an entry. Strings pass through getStringOrDefault, so empty or absent text
 * returns def. Numeric reads rely on the platform's default handling.
 */
package app.trace

import android.content.ContentResolver
import android.provider.Settings

object SystemSettingsAccessor : SettingsAccessor {
    override fun getUriFor(name: String): android.net.Uri {
        return Settings.System.getUriFor(name)
    }

    override fun getString(cr: ContentResolver, name: String, def: String): String {
        return getStringOrDefault(def) { Settings.System.getString(cr, name) }
    }

    override fun getFloat(cr: ContentResolver, name: String, f: Float): Float {
        return Settings.System.getFloat(cr, name, f)
    }

    override fun getInt(cr: ContentResolver, name: String, i: Int): Int {
        return Settings.System.getInt(cr, name, i)
    }

    override fun getLong(cr: ContentResolver, name: String, l: Long): Long {
        return Settings.System.getLong(cr, name, l)
    }
}
