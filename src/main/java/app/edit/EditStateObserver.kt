/*
 * Reacts to one of two LiveData streams of the cutting page, chosen by kind. Kind 0 switches the
 * play button between its play and pause icon and description. Kind 1 syncs the cut controls on
 * every change, then shows a progress dialog that cannot be cancelled at status 1. At status 2 it
 * resets the status and closes the dialog. The dialog's dismiss listener runs
 * DialogDismissListener, and when no dialog is held that listener is run directly, so the clip is
 * applied either way.
 */
package app.edit

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.renlano.common.R
import com.renlano.editrecord.R as EditR
import editutil.EditRecordShared

/**
 * kind 0: player state (the play button shows play or pause); kind 1: clip status (1 shows the
 * progress dialog, 2 closes it, and closing applies the clip through [DialogDismissListener]).
 */
class EditStateObserver(private val fragment: EditRecordFragment, private val kind: Int) : Observer<Int?> {
    override fun onChanged(value: Int?) {
        when (kind) {
            0 -> {
                // Only 2 counts as playing; any other value, null included, shows the play icon.
                val playing = value == 2
                fragment.binding?.btnPlay?.run {
                    setImageResource(if (playing) EditR.drawable.ic_playeback_subwindow_pause else EditR.drawable.ic_playeback_subwindow_play)
                    contentDescription = context.getString(if (playing) R.string.recorder_pause else R.string.recorder_play)
                }
            }

            1 -> {
                EditRecordShared.syncCutState(fragment.binding, fragment.viewModel)
                when (value) {
                    1 -> showProgress()
                    2 -> {
                        fragment.viewModel.waveState.clipStatus.value = 0
                        val dialog = fragment.alertDialog
                        // The field is cleared before dismissing, so a later status 1 builds a
                        // fresh dialog.
                        fragment.alertDialog = null
                        if (dialog != null) {
                            dialog.dismiss()
                        } else {
                            DialogDismissListener(fragment).onDismiss(null)
                        }
                    }
                }
            }
        }
    }

    private fun showProgress() {
        val activity = fragment.activity ?: return
        // A dialog already showing is kept, so a repeated status 1 does not stack dialogs.
        if (fragment.alertDialog?.isShowing == true) return
        val view = LayoutInflater.from(activity).inflate(EditR.layout.edit_clip_progress, null)
        fragment.alertDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.record_clipping)
            .setView(view)
            .setCancelable(false)
            .create().apply {
                setOnDismissListener(DialogDismissListener(fragment))
                show()
            }
    }
}
