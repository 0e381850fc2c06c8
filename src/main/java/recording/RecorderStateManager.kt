package recording

import app.recorder.api.forceHideRecordStatusBar
import com.renlano.base.utils.DebugUtil

/**
 * The save state of the current recording: -1 none, 0 save started, 1 saving, 2 saved, 3 failed.
 * Marks can't be added while it is 0 or 1.
 */
object RecorderStateManager {
    @JvmField
    @Volatile
    var playerStatus: Int = -1

    /** The service ends without a save: the state is dropped and the status bar hidden. */
    @JvmStatic
    fun onServiceEnd(from: String) {
        DebugUtil.i("RecorderStateManager", "onServiceEnd from=$from")
        playerStatus = -1
        forceHideRecordStatusBar(from)
    }
}
