/*
 * Receives how a detector's load ended: onLoadFinished with the stretches found, or onLoadFailed
 * after a cancel or empty amplitudes. These defaults only log, and subclasses override them.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector

import com.renlano.base.utils.DebugUtil
import oplus.multimedia.soundrecorder.playback.mute.MuteItem

/**
 * Told how a detector's load ended.
 */
open class MuteDataLoadCallback {
    open fun onLoadFinished(mediaId: Long, list: List<MuteItem>) {
        DebugUtil.d(TAG, "onLoadFinished: mediaId $mediaId, ${list.size} stretches")
    }

    open fun onLoadFailed(mediaId: Long) {
        DebugUtil.d(TAG, "onLoadFailed: mediaId $mediaId")
    }

    private companion object {
        const val TAG = "MuteDataLoadCallback"
    }
}
