package app.recorder.viewmodel

import android.net.Uri
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import kotlinx.coroutines.delay
import summary.SummaryActions

/**
 * Waits delayMill first; if the uri has no media record, nothing is registered or started.
 */
internal suspend fun doStartSummary(delayMill: Long, uri: Uri, markDataList: List<MarkDataBean>) {
    delay(delayMill)
    MediaDBUtils.getRecordFromMediaByUriId(uri)?.apply {
        checkMd5(uri)
        // The callback is registered before startSummary so it is in place for the pre-check
        // result.
        SummaryActions.registerSummaryCallback(id, DoStartSummaryCallback())
        SummaryActions.startSummary("record", this, markDataList)
    }
}
