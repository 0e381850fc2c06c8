/*
 * Logs cloud messages at info level and sends one fixed statistics event through
 * RecorderUserAction.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * Cloud sync logs and statistics.
 */
object CloudStaticsUtil {
    @JvmStatic
    fun addCloudLog(tag: String?, message: String?) {
        // A null tag falls back to "CloudStaticsUtil" and a null message logs as empty text.
        DebugUtil.i(tag ?: "CloudStaticsUtil", message ?: "")
    }

    @JvmStatic
    fun addCloudTipsClickUpgradeSpaceEvent() {
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), 2000705, "event_cloud", hashMapOf("cloud_tips_upgrade_space" to "0"), false
        )
    }
}
