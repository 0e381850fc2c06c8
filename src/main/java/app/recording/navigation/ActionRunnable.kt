/*
 * Runs on the main thread when the delete listener posts it. Action 0 shows the deleting dialog.
 * Any other value closes it, reports type 0 with the selected records and resets both dialogs.
 */
package app.recording.navigation

import com.renlano.common.R
import com.renlano.common.dialog.LoadingDialog

class ActionRunnable(val owner: NavigationViewManager, val action: Int) : Runnable {
    override fun run() {
        // 0: deletion starts, anything else: deletion finished
        when (action) {
            0 -> {
                owner.apply {
                    val wrapActivity = activity
                    // The loading dialog is created once and then reused. Without an activity,
                    // nothing is shown.
                    if (loadingDialog == null && wrapActivity != null) {
                        loadingDialog = LoadingDialog(wrapActivity)
                    }
                    loadingDialog?.show(R.string.deleting, true)
                }
            }
            else -> {
                owner.loadingDialog?.dismiss()
                owner.callback?.onOperationFinished(0, owner.selectedRecords)
                owner.resetOperating()
            }
        }
    }
}
