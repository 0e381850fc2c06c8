// Stand-in for the vendor trace SDK (UTrace): the SDK's process-wide state (context, package, module,
// on/off switch). init keeps the context but tracing stays switched off (mEnabled false), so the SDK
// records nothing and never binds a trace service.
package com.oplus.utrace.sdk

import android.content.Context
import android.util.Log

object UTraceApp {
    private const val TAG = "UTrace.Sdk.App"

    /** Whether tracing is on. Always false unless a caller sets it. */
    @JvmStatic
    @Volatile
    var mEnabled: Boolean = false

    /** The application context given to init, or null before init. */
    @JvmStatic
    @Volatile
    var context: Context? = null
        private set

    /** The package of the app, "" before init. */
    @JvmStatic
    var pkgName: String = ""
        private set

    /** The module name used in log tags. */
    @JvmStatic
    var moduleName: String = "utrace_sdk"
        private set

    @JvmStatic
    fun init(context: Context) {
        val appContext = context.applicationContext ?: context
        this.context = appContext
        pkgName = appContext.packageName ?: ""
        Log.i(TAG, "init pkg=$pkgName, tracing stays off")
    }

    /** Tracing is off, so SDK flags change nothing. */
    @JvmStatic
    fun setFlag(flag: Int, value: Int) {
    }
}
