package app.browse2

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Answer of the summary page opened from a row: on confirm the summary of [BrowseFragment.currentNoteId]
 * is cleared; otherwise the dialog is kept so that it can be dismissed with the list.
 */
internal class ModeChangeCallback(private val fragment: BrowseFragment) : (Boolean, AlertDialog) -> Unit {
    override fun invoke(isConfirmed: Boolean, dialog: AlertDialog) {
        if (isConfirmed) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                fragment.responseStartNoteAction(null)
            }
        } else {
            fragment.syncDialog = dialog
        }
    }
}
