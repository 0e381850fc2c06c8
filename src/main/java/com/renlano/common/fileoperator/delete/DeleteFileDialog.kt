/*
 * Shows an AlertDialog at most once at a time; its positive button starts the delete. The delete
 * tells the listener first, then creates one CheckOperatorWithPermission on demand and keeps it,
 * so its pending state can survive between calls. It hands that checker the records and a block
 * that deletes each record through FileDealUtil and posts the overall result with runOnUiThread,
 * whatever thread the block runs on. release dismisses the dialog and drops the checker, so the
 * next delete starts with a new one.
 */
package com.renlano.common.fileoperator.delete

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.fileoperator.CheckOperatorWithPermission
import com.renlano.common.utils.FileDealUtil

/**
 * Asks whether to delete the given recordings and deletes them (media row, file and the app's
 * own data), asking for write access first where the system requires it.
 */
class DeleteFileDialog(
    private val activity: Activity,
    private val title: String,
    private val message: String,
    private val records: List<Record>,
    private val listener: OnFileDeleteListener?
) {
    companion object {
        private const val TAG = "DeleteFileDialog"
    }

    private var dialog: AlertDialog? = null
    private var operatePermission: CheckOperatorWithPermission? = null

    /** A delete waits for the user's write permission answer. */
    val operating: Boolean
        get() = operatePermission?.getOperating() == true

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show() {
        // Keeps a second show call from stacking another dialog on top.
        if (isShowing) return
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.delete) { _, _ -> delete() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun delete() {
        listener?.onDeleteFileBefore()
        // Reusing the checker keeps operating true while a permission answer is still pending.
        val checker = operatePermission ?: CheckOperatorWithPermission(activity).also { operatePermission = it }
        checker.deleteRecords(listener?.provideDeleteRequestCode(), records) {
            // One false or throwing record makes the result false, but the others are still tried.
            // For example, three records with one failure report false; an empty list reports
            // true.
            var allDeleted = true
            records.forEach { record ->
                val deleted = try {
                    FileDealUtil.deleteRecord(activity, record.data, record.id, listener?.provideDeleteRequestCode())
                } catch (e: Exception) {
                    DebugUtil.e(TAG, "delete ${record.data} error $e")
                    false
                }
                if (!deleted) {
                    allDeleted = false
                }
            }
            DebugUtil.i(TAG, "delete ${records.size} records, all deleted: $allDeleted")
            // Posted to the UI thread so the listener may touch views.
            activity.runOnUiThread { listener?.onDeleteFileResult(allDeleted) }
        }
    }

    fun resetOperating() {
        operatePermission?.resetContinueOperator()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun release() {
        dismiss()
        // Releasing the checker before dropping it lets it let go of what it holds.
        operatePermission?.release()
        operatePermission = null
    }
}
