package oplus.multimedia.soundrecorder.playback.mute

import com.renlano.base.utils.DebugUtil

/**
 * Files of detected silent stretches, one per record, named by [MuteUtil.genMuteFileName] in
 * [MuteUtil.getMutePath].
 */
object MuteCacheManager {
    private const val TAG = "MuteCacheManager"

    /**
     * Drops the cached silence data of the record at filePath, if any.
     */
    @JvmStatic
    fun delete(filePath: String) {
        val file = MuteUtil.matchFile(filePath) ?: return
        val deleted = file.delete()
        DebugUtil.i(TAG, "delete mute cache ${file.name}: $deleted")
    }
}
