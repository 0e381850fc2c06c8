/*
 * Sends each typed read, and the Uri used to watch an entry, to the platform's global settings
 * table. getString goes through getStringOrDefault, so a null or empty stored text returns def.
 * The numeric reads leave defaults to the platform's own handling.
 */
package app.trace

import android.content.ContentResolver
import android.provider.Settings

object GlobalSettingsAccessor : SettingsAccessor {
    override fun getUriFor(name: String): android.net.Uri {
        return Settings.Global.getUriFor(name)
    }

    override fun getString(cr: ContentResolver, name: String, def: String): String {
        return getStringOrDefault(def) { Settings.Global.getString(cr, name) }
    }

    override fun getFloat(cr: ContentResolver, name: String, f: Float): Float {
        return Settings.Global.getFloat(cr, name, f)
    }

    override fun getInt(cr: ContentResolver, name: String, i: Int): Int {
        return Settings.Global.getInt(cr, name, i)
    }

    override fun getLong(cr: ContentResolver, name: String, l: Long): Long {
        return Settings.Global.getLong(cr, name, l)
    }
}
