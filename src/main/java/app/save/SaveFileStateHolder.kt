package app.save

import recording.RecorderStateManager

/**
 * The save state of the current recording (-1 none, 0 started, 1 saving, 2 saved, 3 failed), as
 * RecorderStateManager keeps it.
 */
object SaveFileStateHolder {
    @JvmStatic
    val saveFileState: Int
        get() = RecorderStateManager.playerStatus

    /** The name (with its type) of the file being saved, set before the save state changes to it. */
    @JvmStatic
    @Volatile
    var saveFileName: String? = null
}
