/*
 * Keeps the records selected for an edit and drives the rename and delete dialogs for them. On
 * construction it copies the current task's selection from RecordDragStates into parallel id and
 * record lists. Deletion then runs through DeleteListener and ActionRunnable, which reach back
 * into loadingDialog, callback, selectedRecords and resetOperating here. Results reach the host
 * through OperationListener as type 0 after deletion and type 1 after a rename. The lists and
 * dialog fields are mutable state shared with those helpers.
 */
package app.recording.navigation

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.renlano.base.BaseApplication
import com.renlano.base.ext.suffix
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.dialog.LoadingDialog
import com.renlano.common.dialog.PositiveCallback
import com.renlano.common.fileoperator.delete.DeleteFileDialog
import com.renlano.common.fileoperator.rename.RenameFileDialog

import app.tips.RecordDragStates

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class NavigationViewManager(var activity: Activity?, var navigationView: COUINavigationView?) {

    /**
     * Filled in map iteration order. Index 0 supplies the extension used by newDisplayName.
     */
    var selectedRecords = ArrayList<Record>()
    /**
     * Holds the map keys as strings, in the same order as selectedRecords.
     */
    val selectedIds: ArrayList<String> = ArrayList<String>()
    val appContext: Context = BaseApplication.getAppContext()
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Value of the task's state LiveData. It is null when the task has no entry or the LiveData
     * holds no value.
     */
    var recordMap:  ConcurrentHashMap<Long, Record>? = null

    var callback: OperationListener? = null

    var renameDialog: RenameFileDialog? = null
    var deleteDialog: DeleteFileDialog? = null
    var loadingDialog : LoadingDialog? = null

    var operationType = 0
    /**
     * When this is non-empty, showRenameDialog uses it instead of the record's display name.
     */
    var title: String? = null

    val logTag = "NavigationViwManager"

    init {
        loadSelectedRecords()
    }

    fun loadSelectedRecords() {
        //1.get mainStateReference, task id 0 when there is no activity
        val taskId = activity?.taskId ?: 0
        val mainDialogDataLiveData = RecordDragStates.mainDialogStatesMap[taskId]
        //2.load lastData if it is not null
        recordMap = mainDialogDataLiveData?.value
        // Both lists are cleared first, so repeated calls replace the selection rather than append
        // to it. A null map leaves both lists empty.
        selectedRecords.clear()
        selectedIds.clear()
        recordMap?.let { idRecords ->
            for ((id, record) in idRecords) {
                selectedIds.add(id.toString())
                selectedRecords.add(record)
            }
        }
        DebugUtil.i(logTag, "selectedRecordList size = ${selectedRecords.size}")
    }

    /**
     * Get new rename filename
     */
    val renameContent: String
        get() = renameDialog?.getRenameContent() ?: ""

    /**
     * Get new rename file and extension name
     */
    val newDisplayName: String?
        get() {
            var fileName: String? = null
            // Appends the result of suffix() on the first record's display name to the dialog's
            // new content. Returns null when nothing is selected or the dialog has no new content.
            if (selectedRecords.size > 0) {
                val content = renameDialog?.newContent
                if (content != null) {
                    fileName = content + selectedRecords[0].displayName.suffix()
                }
            }
            return fileName
        }

    fun resetOperating() {
        DebugUtil.i(logTag, " resetContinueOperator")
        renameDialog?.resetOperating()
        deleteDialog?.resetOperating()
    }

    /**
     * The rename dialog is not touched here; dismissEditDialog handles it.
     */
    fun releaseDialogs(){
        deleteDialog?.release()
        loadingDialog?.dismiss()
    }


    /**
     * Dismiss editDialog
     */
    fun dismissEditDialog() {
        renameDialog?.dismiss()
        renameDialog = null
    }

    fun showRenameDialog(record: Record) {
        // A null or empty title falls back to the record's display name. In both cases title() is
        // applied, and an empty result returns without opening a dialog.
        val titleContent = if (title == null || title!!.isEmpty()) {
            record.displayName.title()
        } else {
            title.title()
        }
        if (titleContent.isNullOrEmpty()) {
            return
        }

        // Each call replaces any earlier renameDialog reference. With no activity, no dialog is
        // built.
        activity?.let {
            renameDialog = RenameFileDialog(it, 0, titleContent, object : PositiveCallback {
                override fun callback(displayName: String?, path: String?) {
                    DebugUtil.i(logTag, "rename callback displayName: $displayName, path: $path")
                    // A rename reports type 1 with a null list, unlike deletion, which passes the
                    // selection.
                    callback?.onOperationFinished(1, null)
                }
            })
            renameDialog?.setMediaRecord(record)
            renameDialog?.setRequestCode(111)
            renameDialog?.show()
        }
    }

    /**
     * In this code, the deletion path reports operationType 0 and the rename path reports 1.
     */
    interface OperationListener {
        /**
         * @param recordList the result of the action
         */
        fun onOperationFinished(operationType: Int, recordList: ArrayList<Record>?)
    }

}
