package app.browse2

import app.tips.RecordDragStates
import com.renlano.common.fileoperator.rename.RenameFileDialog

/**
 * The rename dialog of the home list's edit mode (the navigation manager's [RenameFileDialog]);
 * kept here so that a configuration change can rebuild it with the text typed so far.
 */
class BrowseEditDialogHelper(private val fragment: BrowseFragment) {
    val editDialog: RenameFileDialog?
        get() = fragment.navigationManager?.renameDialog
    /** Text typed before the dialog was rebuilt; shown again instead of the record's name. */
    var editText: String? = null
    var selectedRecordList: ArrayList<RecordDragStates> = ArrayList()

    fun getCurrentText(): String? = editDialog?.newContent

    fun dismissDialog() {
        fragment.navigationManager?.dismissEditDialog()
    }

    fun showEditDialog(record: RecordDragStates) {
        val manager = fragment.navigationViewManager()
        manager.title = editText
        editText = null
        manager.showRenameDialog(record.toRecord())
    }
}
