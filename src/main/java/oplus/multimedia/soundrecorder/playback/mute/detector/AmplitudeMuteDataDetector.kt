/*
 * Finds the silent stretches of a stored record from its amplitude series. load reads the
 * amplitudes for the media id through AmplitudeLoader and then scans them in findMuteItems. It
 * reports the outcome through both the optional callback and the return value. A cancelled
 * detector, or a record with no amplitudes, reports failure and returns null.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector

import android.content.ContentUris
import android.content.Context
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.MediaDBUtils
import oplus.multimedia.soundrecorder.playback.mute.MuteItem
import playback.AmplitudeLoader

/**
 * Silent stretches from the record's amplitudes (AmplitudeLoader windows): at least
 * [MIN_MUTE_MILLIS] of windows below [MUTE_AMPLITUDE], as the player's skip-silence uses.
 */
class AmplitudeMuteDataDetector : IMuteDataDetector {
    /**
     * Read after loading on the load thread and set by cancel from another thread. The flag is
     * never cleared, so after one cancel every later load on this instance fails.
     */
    @Volatile
    private var cancelled = false

    override fun load(context: Context, mediaId: Long, callback: MuteDataLoadCallback?): List<MuteItem>? {
        val amplitudes = AmplitudeLoader.load(context, ContentUris.withAppendedId(MediaDBUtils.BASE_URI, mediaId))
        // Cancelling does not stop AmplitudeLoader; it only throws away the result once loading
        // returns. An empty series counts as a failure, not as "no silence".
        if (cancelled || amplitudes.isEmpty()) {
            DebugUtil.d(TAG, "load: cancelled $cancelled, amplitudes ${amplitudes.size}")
            callback?.onLoadFailed(mediaId)
            return null
        }
        val result = findMuteItems(amplitudes)
        callback?.onLoadFinished(mediaId, result)
        return result
    }

    override fun cancel() {
        cancelled = true
    }

    override fun release() {}

    companion object {
        private const val TAG = "AmplitudeMuteDataDetector"
        /**
         * A window counts as silent when its amplitude is below this value.
         */
        private const val MUTE_AMPLITUDE = 300
        /**
         * Runs shorter than two seconds are dropped.
         */
        private const val MIN_MUTE_MILLIS = 2000L

        /** The silent stretches in amplitudes taken every [AmplitudeLoader.WINDOW_MILLIS]. */
        @JvmStatic
        fun findMuteItems(amplitudes: List<Int>): List<MuteItem> {
            val result = ArrayList<MuteItem>()
            var start = -1
            // The range includes size itself; that extra step counts as not silent, which closes a
            // run that reaches the end of the record.
            for (i in 0..amplitudes.size) {
                val silent = i < amplitudes.size && amplitudes[i] < MUTE_AMPLITUDE
                if (silent && start < 0) {
                    start = i
                } else if (!silent && start >= 0) {
                    // With windows of W ms, a run from index 3 that ends before index 7 gives
                    // MuteItem(3W, 7W), kept only when 4W is at least 2000.
                    val from = start * AmplitudeLoader.WINDOW_MILLIS
                    val to = i * AmplitudeLoader.WINDOW_MILLIS
                    if (to - from >= MIN_MUTE_MILLIS) {
                        result.add(MuteItem(from, to))
                    }
                    start = -1
                }
            }
            return result
        }
    }
}
