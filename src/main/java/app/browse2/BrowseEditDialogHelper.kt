package app.browse2

import android.content.ContentValues
import android.provider.MediaStore
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.tips.RecordDragStates
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import com.renlano.common.R as CommonR
import java.io.File

/**
 * The rename dialog of the home list's edit mode. The new name keeps the file's extension; the file
 * is renamed on disk and in the media store.
 */
class BrowseEditDialogHelper(private val fragment: BrowseFragment) {
    var editDialog: AlertDialog? = null
    var editText: String? = null
    var selectedRecordList: ArrayList<RecordDragStates> = ArrayList()
    private var input: EditText? = null

    fun getCurrentText(): String? = input?.text?.toString()

    fun dismissDialog() {
        editDialog?.dismiss()
        editDialog = null
    }

    fun showEditDialog(record: RecordDragStates) {
        val activity = fragment.activity ?: return
        val editView = EditText(activity)
        editView.setText(editText ?: record.titleText)
        editView.setSelectAllOnFocus(true)
        input = editView
        editDialog = AlertDialog.Builder(activity)
            .setTitle(CommonR.string.rename)
            .setView(editView)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                rename(record, editView.text.toString().trim())
                editText = null
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> editText = null }
            .create()
        editDialog?.show()
    }

    private fun rename(record: RecordDragStates, newTitle: String) {
        val path = record.data ?: return
        if (newTitle.isEmpty() || newTitle == record.titleText) return
        val oldFile = File(path)
        val suffix = record.displayName?.substringAfterLast('.', "")?.let { if (it.isEmpty()) "" else ".$it" } ?: ""
        val newName = newTitle + suffix
        val newFile = File(oldFile.parentFile, newName)
        if (newFile.exists() || !oldFile.renameTo(newFile)) {
            DebugUtil.w(TAG, "rename failed: $newName")
            BubbleToastUtil.show(fragment.context, fragment.getString(CommonR.string.error_none_filename))
            return
        }
        val values = ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, newName)
            put(MediaStore.Audio.Media.DATA, newFile.absolutePath)
            put(MediaStore.Audio.Media.TITLE, newTitle)
        }
        try {
            fragment.requireContext().contentResolver.update(record.contentUri(), values, null, null)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "update media store error", e)
        }
        CenterFileChangeObserver.fileUpdateChangeSuccess(record.mediaId, newName)
        fragment.viewModel.exitEditModeIfNeeded()
        fragment.delayRefresh(0L)
    }

    companion object {
        private const val TAG = "BrowseEditDialogHelper"
    }
}
