/*
 * Reads typed values from the platform's secure settings table and gives the Uri for observing a
 * named entry. getString delegates to getStringOrDefault, so absent or empty text becomes def.
 * getFloat, getInt and getLong return the caller's fallback on the platform's terms.
 */
package app.trace

import android.content.ContentResolver
import android.provider.Settings

object SecureSettingsAccessor : SettingsAccessor {
    override fun getUriFor(name: String): android.net.Uri {
        return Settings.Secure.getUriFor(name)
    }

    override fun getString(cr: ContentResolver, name: String, def: String): String {
        return getStringOrDefault(def) { Settings.Secure.getString(cr, name) }
    }

    override fun getFloat(cr: ContentResolver, name: String, f: Float): Float {
        return Settings.Secure.getFloat(cr, name, f)
    }

    override fun getInt(cr: ContentResolver, name: String, i: Int): Int {
        return Settings.Secure.getInt(cr, name, i)
    }

    override fun getLong(cr: ContentResolver, name: String, l: Long): Long {
        return Settings.Secure.getLong(cr, name, l)
    }
}
