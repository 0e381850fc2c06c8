package app.browse2

/**
 * Runs when the sync dialog that followed a cloud removal is done: the list reloads.
 */
internal class SyncDoneCallback(private val fragment: BrowseFragment) : () -> Unit {
    override fun invoke() {
        fragment.syncDialog = null
        if (fragment.isAdded) {
            fragment.delayRefresh(0L)
        }
    }
}
