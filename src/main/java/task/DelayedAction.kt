package task

import app.settings.RecordSettingsFragment
import cloud.CloudSyncActions
import com.renlano.base.utils.DebugUtil

/**
 * Background work the settings page queues on its executor; [type] selects it: 4 reads the cloud
 * sync switch state into the page's syncState and then posts message [what] to its handler.
 */
class DelayedAction(
    private val fragment: RecordSettingsFragment,
    private val what: Int,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            TYPE_CLOUD_SYNC_STATE -> {
                fragment.syncState = CloudSyncActions.getSwitchState(false)
                DebugUtil.i(TAG, "syncState = ${fragment.syncState}, what = $what")
                fragment.messageHandler.sendEmptyMessage(what)
            }
            else -> DebugUtil.w(TAG, "unknown type $type")
        }
    }

    companion object {
        private const val TAG = "DelayedAction"
        const val TYPE_CLOUD_SYNC_STATE = 4
    }
}
