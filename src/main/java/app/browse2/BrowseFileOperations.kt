package app.browse2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.tips.RecordDragStates
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R
import java.io.File

/**
 * Send and delete of the records selected in the home list's edit mode.
 */
object BrowseFileOperations {
    private const val TAG = "BrowseFileOperations"

    /** Sends the selected recordings to another app. */
    @JvmStatic
    fun share(activity: Activity, records: List<RecordDragStates>) {
        if (records.isEmpty()) return
        val uris = ArrayList<Uri>(records.map { it.contentUri() })
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = "audio/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** Asks, then deletes the files and their media store rows; [done] runs on the main thread. */
    @JvmStatic
    fun confirmDelete(activity: Activity, records: List<RecordDragStates>, done: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(activity.resources.getQuantityString(R.plurals.delete_record_confirm, records.size, records.size))
            .setPositiveButton(R.string.browse_delete) { _, _ ->
                records.forEach { delete(activity, it) }
                done()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun delete(activity: Activity, record: RecordDragStates) {
        try {
            record.data?.let { File(it).delete() }
            activity.contentResolver.delete(record.contentUri(), null, null)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "delete error ${record.mediaId}", e)
        }
    }
}
