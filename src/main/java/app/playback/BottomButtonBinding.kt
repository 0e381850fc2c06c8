/*
 * Holds the views of the playback screen's bottom button bar, looked up by id in bind. bind throws
 * as soon as any id is missing, naming the missing resource, so a layout that lacks one of them
 * fails at binding time. Some fields are filled with the same view, so writes through either field
 * reach one view.
 */
package app.playback

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renlano.playback.R

/**
 * Views of the bottom button bar of the playback screen (layout include_activity_bottom_button):
 * the audio row (transcript, text mark, picture mark, mark list, summary) and the transcript row
 * (export, role, search, summary).
 */
class BottomButtonBinding(
    val root: View,
    val layoutButtonRow: LinearLayout,
    val markLayout: LinearLayout,
    val convertLayout: LinearLayout,
    val layoutTransferTextActivity: View,
    val layoutTransferContainer: View,
    val viewTransferTextActivity: TextView,
    val layoutMarkActivity: View,
    val tvMarkActivity: TextView,
    val layoutMarkPhotoActivity: TextView,
    val layoutMarkListActivity: View,
    val tvMarkListActivity: TextView,
    val layoutSummaryActivity: View,
    val tvSummaryActivity: TextView,
    val layoutConvertExportActivity: TextView,
    val layoutConvertContainer: View,
    val layoutConvertRoleActivity: View,
    val tvConvertRoleActivity: TextView,
    val layoutConvertSearchActivity: View,
    val tvConvertSearchActivity: TextView,
    val layoutConvertSummaryActivity: View,
    val tvConvertSummaryActivity: TextView
) {
    companion object {
        /**
         * Casts the found view to the expected type; a missing id becomes a NullPointerException
         * carrying the resource name.
         */
        private fun <T : View> View.required(id: Int): T =
            findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        @JvmStatic
        fun bind(root: View): BottomButtonBinding {
            // The markLayout view fills both layoutButtonRow and markLayout.
            val row: LinearLayout = root.required(R.id.markLayout)
            // Arguments follow constructor order; convertLayout fills both convertLayout and
            // layoutConvertContainer, and layout_transfer_text fills layoutTransferContainer.
            return BottomButtonBinding(
                root,
                row,
                row,
                root.required(R.id.convertLayout),
                root.required(R.id.layout_transfer_text_activity),
                root.required(R.id.layout_transfer_text),
                root.required(R.id.view_transfer_text_activity),
                root.required(R.id.layout_mark_activity),
                root.required(R.id.tv_mark_activity),
                root.required(R.id.layout_mark_photo_activity),
                root.required(R.id.layout_mark_list_activity),
                root.required(R.id.tv_mark_list_activity),
                root.required(R.id.layout_summary_activity),
                root.required(R.id.tv_summary_activity),
                root.required(R.id.layout_convert_export_activity),
                root.required(R.id.convertLayout),
                root.required(R.id.layout_convert_role_activity),
                root.required(R.id.tv_convert_role_activity),
                root.required(R.id.layout_convert_search_activity),
                root.required(R.id.tv_convert_search_activity),
                root.required(R.id.layout_convert_summary_activity),
                root.required(R.id.tv_convert_summary_activity)
            )
        }
    }
}
