/*
 * Stand-in for the vendor open-ID SDK's state holder (callers name it compat.ErrorLog): whether the
 * open-ID service was probed and found, and the context its calls use.
 */
package compat

import android.content.Context
import android.util.Log

object ErrorLog {
    /** Set once the service has been probed. */
    @JvmField
    var initialised = false

    /** Set when a trusted open-ID service package is installed. */
    @JvmField
    var supported = false

    /** Whether the open-ID service can be asked; logs 1001 when it was never probed. */
    @JvmStatic
    fun isEnabled(): Boolean {
        if (!initialised) {
            Log.e("IDHelper", "1001")
        }
        return supported
    }

    /** The application context, or the context itself when it has none. */
    @JvmStatic
    fun getEnabledContext(context: Context): Context = context.applicationContext ?: context
}
