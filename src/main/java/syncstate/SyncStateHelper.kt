package syncstate

import androidx.lifecycle.MutableLiveData

/**
 * The cloud-sync state the home list follows (pull to refresh is only offered while the sync switch
 * is on and no sync is running). States 5 and 6 mean a sync is in progress.
 */
object SyncStateHelper {
    class SyncState(val state: Int)

    private val syncStateLiveData = MutableLiveData<SyncState>()

    @Volatile
    @JvmStatic
    var syncSwitchOn = false

    @JvmStatic
    fun getSyncStateLiveData(): MutableLiveData<SyncState>? = syncStateLiveData

    @JvmStatic
    fun isSyncSwitchOn(): Boolean = syncSwitchOn
}
