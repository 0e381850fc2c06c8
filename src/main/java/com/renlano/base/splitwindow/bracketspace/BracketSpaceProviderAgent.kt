package com.renlano.base.splitwindow.bracketspace

import android.content.Context
import android.os.Bundle
import com.renlano.base.utils.DebugUtil

/**
 * Tells the bracket-space host (the hover-mode app shelf) when the app was launched from it, so
 * the host can order its entries. Without the host on the device nothing is sent.
 */
object BracketSpaceProviderAgent {

    private const val TAG = "BracketSpaceProviderAgent"
    private const val AUTHORITY = "com.oplus.bracketspace.provider"
    private const val METHOD_UPDATE_LAUNCH_TIME = "updateAppLaunchTime"
    private const val EXTRA_LAUNCH_TIME = "launchTime"

    @JvmStatic
    fun updateAppLaunchTime(context: Context) {
        val client = context.contentResolver.acquireUnstableContentProviderClient(AUTHORITY)
        if (client == null) {
            DebugUtil.i(TAG, "updateAppLaunchTime: no bracket-space host")
            return
        }
        try {
            val extras = Bundle().apply { putLong(EXTRA_LAUNCH_TIME, System.currentTimeMillis()) }
            client.call(METHOD_UPDATE_LAUNCH_TIME, context.packageName, extras)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateAppLaunchTime", e)
        } finally {
            client.close()
        }
    }
}
