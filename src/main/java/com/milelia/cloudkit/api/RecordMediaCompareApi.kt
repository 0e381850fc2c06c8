/*
 * Exposes the media compare of RecordDataSync as two @ApiAction entry points: one sets its stop
 * flag, and the other syncs all record data from media.
 */
package com.milelia.cloudkit.api

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.sync.db.RecordDataSync

import apiaction.ApiAction

object RecordMediaCompareApi {
    private const val TAG = "RecordMediaCompareApi"

    @JvmStatic
    @ApiAction(value = "do_stop_media_comapare")
    fun doStopMediaCompare(stopDiff: Boolean) {
        DebugUtil.i(TAG, "doStopMediaCompare:$stopDiff")
        RecordDataSync.getInstance().setStopDiff(stopDiff)
    }

    @JvmStatic
    @ApiAction(value = "do_media_comapare")
    fun doMediaCompare(trigSync: Boolean, syncType: Int = -1) {
        DebugUtil.i(TAG, "doMediaCompare, trigCloudSyncRightNow:" + trigSync + ",syncType " + syncType + " ")
        // Always passes the application context and true as the second argument. syncType stays -1
        // when the caller omits it.
        RecordDataSync.getInstance()
            .syncAllRecordDataFromMedia(BaseApplication.getAppContext(), true, trigSync, syncType)
    }
}
