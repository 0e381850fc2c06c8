package app.browse2

/**
 * Runs when the sync-state dialog is done: the held dialog is dismissed and forgotten.
 */
internal class SyncStateCallback(private val fragment: BrowseFragment) : () -> Unit {
    override fun invoke() {
        fragment.dismissSyncDialog()
        fragment.syncDialog = null
    }
}
