package oplus.multimedia.soundrecorder.playback.mute

import com.renlano.base.utils.DebugUtil
import java.io.File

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

    /**
     * Keeps the silent stretches of the record at fullPath, one "start,end" line each, in place of
     * any older cache of that path.
     */
    @JvmStatic
    fun save(fullPath: String, mediaId: Long, lastModify: Long, list: List<MuteItem>) {
        MuteUtil.matchFile(fullPath)?.delete()
        val dir = File(MuteUtil.getMutePath())
        if (!dir.exists() && !dir.mkdirs()) {
            DebugUtil.w(TAG, "save: can't create $dir")
            return
        }
        val file = File(dir, MuteUtil.genMuteFileName(fullPath, mediaId, lastModify))
        try {
            file.writeText(list.joinToString("\n") { "${it.startTime},${it.endTime}" })
            DebugUtil.i(TAG, "save mute cache ${file.name}: ${list.size} stretches")
        } catch (e: Exception) {
            DebugUtil.e(TAG, "save mute cache ${file.name}", e)
        }
    }
}
