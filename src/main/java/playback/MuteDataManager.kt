package playback

import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.DebugUtil
import oplus.multimedia.soundrecorder.playback.mute.detector.AmplitudeMuteDataDetector

/**
 * Silent stretches of the played record and the "skip silence" switch. The stretches come from
 * the record's amplitudes, found as [AmplitudeMuteDataDetector] finds them.
 * loadingState: 0 none, 1 loading, 4 loaded.
 */
class MuteDataManager {
    val muteEnable = MutableLiveData(false)
    val loadingState = MutableLiveData(0)

    /**
     * Start of the next silent stretch ahead of the player, -1 when none is pending.
     */
    var nextMutePosition = -1L

    private var mediaId = -1L
    private var muteList: List<LongRange> = emptyList()

    fun loadMuteData(mediaId: Long) {
        if (this.mediaId != mediaId) {
            this.mediaId = mediaId
            muteList = emptyList()
            loadingState.postValue(1)
        }
    }

    /**
     * Builds the silent stretches from amplitudes taken every [AmplitudeLoader.WINDOW_MILLIS].
     */
    fun onAmplitudesLoaded(amplitudes: List<Int>) {
        val result = AmplitudeMuteDataDetector.findMuteItems(amplitudes).map { it.startTime until it.endTime }
        muteList = result
        DebugUtil.i(TAG, "mute stretches: ${result.size}")
        loadingState.postValue(4)
    }

    fun enableMuteButton() {
        muteEnable.value = true
    }

    fun disableMuteEnable() {
        muteEnable.value = false
        nextMutePosition = -1L
    }

    /**
     * Where playback continues when time lies in a silent stretch: [JUMP_BEFORE_END] before its
     * end; -1 when time is not silent. Also remembers the next stretch ahead.
     */
    fun getSeekTimeAfterJumpMute(time: Long): Long {
        for (range in muteList) {
            if (time in range) {
                val seekTime = range.last + 1 - JUMP_BEFORE_END
                return if (seekTime > time) seekTime else -1L
            }
            if (range.first > time) {
                nextMutePosition = range.first
                return -1L
            }
        }
        nextMutePosition = -1L
        return -1L
    }

    fun release() {
        muteList = emptyList()
        mediaId = -1L
        nextMutePosition = -1L
    }

    companion object {
        private const val TAG = "MuteDataManager"
        private const val JUMP_BEFORE_END = 500L
    }
}
