/*
 * One singleton drives every run: backUp and recovery both go through sync. sync checks the
 * preconditions, marks the run started in TipStatusManager and pulls metadata pages from
 * CloudSyncManager. The SDK callback ends the run on the last page or on an error. stopSync
 * cancels the SDK work, and its stopped flag keeps a late last page from reporting success.
 */
package com.milelia.cloudkit.sync

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.utils.DebugUtil

/**
 * Runs one sync of the recordings with the cloud: the preconditions of RecordSyncChecker first,
 * then the metadata exchange through CloudSyncManager (every sync starts by pulling the cloud
 * records). The outcome is recorded in TipStatusManager.
 */
class CloudSyncAgent private constructor() {

    companion object {
        private const val TAG = "CloudSyncAgent"
        private const val RECORD_TYPE_VERSION = 1
        private val INSTANCE = CloudSyncAgent()

        @JvmStatic
        fun getInstance(): CloudSyncAgent = INSTANCE
    }

    @Volatile
    var ignoreCheckHighTemperature = false

    /**
     * Reset at the start of each sync and set by stopSync; it is read inside SDK callbacks, hence
     * volatile.
     */
    @Volatile
    private var stopped = false

    /**
     * The precondition failure code, or RESULT_SUCCESS when a sync may run.
     */
    private fun checkPreconditions(context: Context): Int {
        // The switch is checked first; when that check fails, its code is returned and the wider
        // check is not run.
        val switchCheck = RecordSyncChecker.checkCloudSwitchState(context)
        if (!switchCheck.success()) {
            return switchCheck.resultCode
        }
        return RecordSyncChecker.checkSyncPreconditionsMet(context, true).resultCode
    }

    fun backUp(context: Context) {
        sync(context, CloudRecoveryRequestSource.OTHERS)
    }

    /**
     * recoveryType 1 is a full recovery (after an account change), 0 an incremental one.
     */
    fun recovery(context: Context, recoveryType: Int) {
        if (recoveryType == 1) {
            RecordSyncChecker.updateFullRecoveryTime(context)
        }
        // Type 1 stamps the full recovery time before starting and uses START_APP as the source.
        // Any other value, e.g. 0, is a MANUAL incremental run without the stamp.
        sync(context, if (recoveryType == 1) CloudRecoveryRequestSource.START_APP else CloudRecoveryRequestSource.MANUAL)
    }

    private fun sync(context: Context, source: CloudRecoveryRequestSource) {
        stopped = false
        val check = checkPreconditions(context)
        // A failed check reports its code straight to onSyncFinish without onSyncStart, and no SDK
        // call is made. The tip then shows a failure, e.g. 44103 for a closed switch.
        if (check != SyncErrorCode.RESULT_SUCCESS) {
            DebugUtil.i(TAG, "sync precondition failed $check", true)
            TipStatusManager.onSyncFinish(check)
            return
        }
        TipStatusManager.onSyncStart()
        CloudSyncManager.getInstance().startRecoveryMetaData(
            SyncDataConstants.MODULE_RECORDER, SyncDataConstants.ZONE_RECORDER, source,
            CloudDataType.PRIVATE, RECORD_TYPE_VERSION,
            object : ICloudRecoveryMetaData {
                override fun onSuccess(
                    cloudDataType: CloudDataType, records: List<CloudMetaDataRecord>,
                    hasMoreData: Boolean, totalCount: Long, remainCount: Long
                ) {
                    DebugUtil.i(TAG, "recovery got ${records.size} records, hasMore=$hasMoreData", true)
                    // Pages arrive one per callback. Only the last one (hasMoreData false) ends
                    // the run, and only if stopSync has not run since this sync started.
                    if (!hasMoreData && !stopped) {
                        finish(CloudSyncResult())
                    }
                }

                override fun onError(cloudDataType: CloudDataType, cloudKitError: CloudKitError) {
                    DebugUtil.w(TAG, "recovery error $cloudKitError")
                    finish(CloudSyncResult.fromError(cloudKitError))
                }
            })
    }

    private fun finish(result: CloudSyncResult) {
        TipStatusManager.onSyncFinish(result.resultCode)
    }

    fun stopSync(isLogout: Boolean) {
        DebugUtil.i(TAG, "stopSync isLogout=$isLogout", true)
        stopped = true
        CloudSyncManager.getInstance().stopAllBackupAndRecoveryMetaData()
        // Only a logout posts a result here; a plain stop leaves the last posted state as it is.
        if (isLogout) {
            TipStatusManager.onSyncFinish(SyncErrorCode.RESULT_NOT_LOGIN)
        }
    }
}
