/*
 * Waits delayMill, then looks up the media record for uri. When a record exists, it makes sure the
 * record has an MD5, registers a DoStartSummaryCallback under the record's id and starts a
 * "record" summary with the marks. A missing record ends the call silently.
 */
package app.recorder.viewmodel

import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import kotlinx.coroutines.delay
import java.security.MessageDigest
import summary.SummaryActions

internal suspend fun doStartSummary(delayMill: Long, uri: Uri, markDataList: List<MarkDataBean>) {
    delay(delayMill)
    MediaDBUtils.getRecordFromMediaByUriId(uri)?.apply {
        checkMd5(uri)
        SummaryActions.registerSummaryCallback(id, DoStartSummaryCallback())
        SummaryActions.startSummary("record", this, markDataList)
    }
}

/**
 * Fills in the record's MD5 from the audio file's bytes when the media row has none, so the
 * summary request carries it.
 */
private fun Record.checkMd5(uri: Uri) {
    // A stored MD5 is kept as it is; the file is hashed only when the MD5 is null or empty.
    if (!getMD5().isNullOrEmpty()) return
    try {
        val digest = MessageDigest.getInstance("MD5")
        // If the stream can't be opened, the elvis return leaves the MD5 unset.
        BaseApplication.getAppContext().contentResolver.openInputStream(uri)?.use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        } ?: return
        // Each byte is masked to 0..255 and printed as two lowercase hex digits, so -1 becomes
        // "ff" and the result is 32 characters long.
        setMD5(digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) })
    } catch (e: Exception) {
        DebugUtil.e("DoStartSummaryCoroutine", "checkMd5 error $e")
    }
}
