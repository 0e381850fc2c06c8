package com.renlano.common.flexible

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.renlano.base.utils.DebugUtil

/**
 * Opens secondary pages in the system's follow-hand panel where the system offers one; otherwise
 * (as here) as ordinary activities.
 */
object FollowHandPanelUtils {
    private const val TAG = "FollowHandPanelUtils"

    /** The system add-on that shows pages in a follow-hand panel is not present. */
    @JvmStatic
    fun isAddOnSupportFollowPanel(): Boolean = false

    @JvmStatic
    fun startActivity(context: Context?, intent: Intent) {
        context ?: return
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "startActivity error $e")
        }
    }

    @JvmStatic
    fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) {
        try {
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "startActivityForResult error $e")
        }
    }
}
