/*
 * Opens the system cloud app through an implicit action. When no app handles it, startActivity
 * throws ActivityNotFoundException, which is logged and swallowed.
 */
package com.milelia.cloudkit.tipstatus.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.renlano.base.utils.DebugUtil

object CloudSyncStatusDialogHelper {
    private const val TAG = "CloudSyncStatusDialogHelper"
    private const val ACTION_CLOUD_APP = "com.heytap.cloud.action.CLOUD_MAIN"

    /**
     * Opens the system cloud app; does nothing where it is not installed.
     */
    @JvmStatic
    fun startToCloudApp(context: Context) {
        val intent = Intent(ACTION_CLOUD_APP)
        // NEW_TASK lets callers pass a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DebugUtil.w(TAG, "no cloud app: ${e.message}")
        }
    }
}
