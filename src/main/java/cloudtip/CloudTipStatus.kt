package cloudtip

import cloud2.CloudSyncState

/**
 * The cloud tip shown on the home list: the sync state, the number of recordings still to sync and
 * a title/summary pair.
 */
data class CloudTipStatus(
    private val state: Int,
    private val count: Int = 0,
    private val entries: Pair<String, String> = Pair("", "")
) : CloudSyncState {
    override fun getState(): Int = state
    override fun getCount(): Int = count
    override fun getEntries(): Pair<String, String> = entries

    companion object {
        const val STATE_DEFAULT = 0
        const val STATE_SYNCING = 1
        const val STATE_SYNC_SUCCESS = 2
        const val STATE_SYNC_FAILED = 3
        const val STATE_CLOUD_OFF = 4
    }
}
