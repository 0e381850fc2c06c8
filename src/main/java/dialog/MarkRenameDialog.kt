/*
 * Shows an AlertDialog with a one-line text field, prefilled with the mark's current name, where
 * new typing is capped at 50 characters. show builds the field, wraps it in a padded frame and
 * keeps the dialog so dismiss can close it later. OK trims the text and calls the listener with
 * the mark and the text only when the result is not empty. Cancel only closes the dialog. dismiss
 * does nothing when no dialog is held.
 */
package dialog

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.renlano.base.R
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean

/**
 * Asks the new name of a mark, shown with its current [name]; OK hands the trimmed text to
 * [listener] unless it is empty.
 */
class MarkRenameDialog(
    private val context: Context,
    private val mark: MarkDataBean,
    private val name: String,
    private val listener: OnRenameListener?
) {
    /**
     * Called with the mark and its trimmed, non-empty new name.
     */
    interface OnRenameListener {
        fun onMarkRenamed(markDataBean: MarkDataBean, newMarkText: String)
    }

    var dialog: AlertDialog? = null
        private set

    fun show() {
        val editText = EditText(context).apply {
            setText(name)
            // Places the cursor after the prefilled name, so typing appends to it.
            setSelection(text.length)
            hint = context.getString(R.string.custom_mark_description)
            // The filter is set after setText, so it limits later edits to MAX_LENGTH characters.
            // A longer prefilled name is not cut.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))
            isSingleLine = true
        }
        // 24 dp in pixels, e.g. 72 px at density 3.0. The top padding is half of that and the
        // bottom padding is 0.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val container = FrameLayout(context).apply {
            setPadding(padding, padding / 2, padding, 0)
            addView(editText)
        }
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.rename_mark)
            .setView(container)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val text = editText.text.toString().trim()
                DebugUtil.i(TAG, "rename mark at ${mark.timeInMills}")
                // A name of only spaces trims to empty and never reaches the listener. The dialog
                // still closes.
                if (text.isNotEmpty()) {
                    listener?.onMarkRenamed(mark, text)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
        // Dropping the reference makes a second dismiss do nothing.
        dialog = null
    }

    companion object {
        private const val TAG = "MarkRenameDialog"
        private const val MAX_LENGTH = 50
    }
}
