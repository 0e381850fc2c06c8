package oplus.multimedia.soundrecorder.playback.mute.detector

import android.content.Context
import oplus.multimedia.soundrecorder.playback.mute.MuteItem

/**
 * Finds the silent stretches of a record.
 */
interface IMuteDataDetector {
    /** The silent stretches of the record [mediaId], null when the load failed or was cancelled. */
    fun load(context: Context, mediaId: Long, callback: MuteDataLoadCallback?): List<MuteItem>?

    fun cancel()

    fun release()
}
