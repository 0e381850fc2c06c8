/*
 * Passes delete-dialog events to the manager by posting ActionRunnable steps 0 and 1 to the main
 * looper, so dialog updates run on the UI thread.
 */
package app.recording.navigation

import com.renlano.common.fileoperator.delete.OnFileDeleteListener

class DeleteListener(val manager: NavigationViewManager) : OnFileDeleteListener {

    override fun onDeleteFileBefore() {
        manager.mainHandler.post(ActionRunnable(manager, 0))
    }

    override fun onDeleteFileResult(isDeleteAllFiles: Boolean) {
        manager.mainHandler.post(ActionRunnable(manager, 1))
    }

    override fun provideDeleteRequestCode(): Int? {
        return 112
    }
}
