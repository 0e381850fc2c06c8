package cloudsync

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.sync.db.RecordDataSync

/**
 * Work run by SyncTriggerManager when cloud sync is off: compares the recorder database with the
 * media store right away.
 */
object CloudSyncWorker {
    private const val TAG = "CloudSyncWorker"

    @JvmStatic
    fun syncRecordDBRightNow(syncType: Int) {
        DebugUtil.i(TAG, "syncRecordDBRightNow syncType=$syncType")
        RecordDataSync.getInstance().syncAllRecordDataFromMedia(BaseApplication.getAppContext(), true, false, syncType)
    }
}
