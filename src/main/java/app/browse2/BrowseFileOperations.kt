package app.browse2

import app.recording.navigation.DeleteListener
import com.renlano.browsefile.R
import com.renlano.common.fileoperator.delete.DeleteFileDialog

/**
 * Delete of the records selected in the home list's edit mode.
 */
object BrowseFileOperations {

    /**
     * Asks, then deletes the selected records through [DeleteFileDialog]; the navigation manager's
     * [DeleteListener] shows the progress and reports the end to the fragment.
     */
    @JvmStatic
    fun confirmDelete(fragment: BrowseFragment) {
        val activity = fragment.activity ?: return
        val manager = fragment.navigationViewManager()
        val records = ArrayList(manager.selectedRecords)
        manager.deleteDialog?.release()
        manager.deleteDialog = DeleteFileDialog(
            activity,
            activity.getString(R.string.browse_delete),
            activity.resources.getQuantityString(R.plurals.delete_record_confirm, records.size, records.size),
            records,
            DeleteListener(manager)
        ).also { it.show() }
    }
}
