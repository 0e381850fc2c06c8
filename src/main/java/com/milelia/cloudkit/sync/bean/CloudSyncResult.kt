/*
 * A default instance is a success (resultCode 0, no error). fromError takes its code from
 * CloudKitErrorExt.calFinalErrorCode and keeps the SDK error beside it, and success() checks the
 * code alone.
 */
package com.milelia.cloudkit.sync.bean

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.utils.CloudKitErrorExt

/**
 * Outcome of one backup or recovery run.
 */
data class CloudSyncResult(
    var resultCode: Int = SyncErrorCode.RESULT_SUCCESS,
    var cloudKitError: CloudKitError? = null
) {
    fun success(): Boolean = resultCode == SyncErrorCode.RESULT_SUCCESS

    companion object {
        @JvmStatic
        fun fromError(error: CloudKitError?): CloudSyncResult =
            CloudSyncResult(CloudKitErrorExt.calFinalErrorCode(error), error)
    }
}
