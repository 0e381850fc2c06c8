/*
 * Stand-in for the vendor log SDK's remote logger (decompiler name a.d_2), as AppLog and
 * BaseApplication call it. No remote log service exists here: every call does nothing. The static
 * flag i is the router's "modules initialised" mark that BaseApplication sets.
 */
package a

import android.content.Context

class d_2 {
    companion object {
        @JvmField
        var i: Boolean = false
    }

    /** Starts the remote logger for the application. */
    fun H0(context: Context?) {
    }

    /** Debug line. */
    fun d0(tag: String?, message: String?) {
    }

    /** Error line. */
    fun h0(tag: String?, message: String?) {
    }

    /** Info line. */
    fun i(tag: String?, message: String?) {
    }
}
