/*
 * Returns early for a null activity or a negative id. Without write-settings permission it only
 * opens the grant screen and returns; the ringtone is not set, so the caller must call again after
 * the user grants it.
 */
package com.renlano.common.utils

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.Settings
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.MediaDBUtils

/**
 * Sets a recording as the phone's ringtone; without the permission to change system settings the
 * user is first sent to grant it.
 */
object SendSetUtil {
    private const val TAG = "SendSetUtil"

    @JvmStatic
    fun setAs(recordId: Long, activity: Activity?) {
        activity ?: return
        if (recordId < 0) {
            DebugUtil.w(TAG, "setAs invalid id $recordId")
            return
        }
        if (!Settings.System.canWrite(activity)) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "open write settings error $e")
            }
            return
        }
        try {
            // The ringtone is given as the media store URI built from recordId, and a failed write
            // is only logged.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, MediaDBUtils.genUri(recordId))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "setAs error $e")
        }
    }
}
