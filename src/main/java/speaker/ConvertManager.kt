package speaker

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * Speaker-mode controller of the home screen, shared with the playback pane: whether recordings
 * play through the loudspeaker or the earpiece. [onChangeSpeakerModel] with 1 toggles the mode.
 */
class ConvertManager {
    /** 1 loudspeaker, 0 earpiece. */
    val mSpeakerMode = MutableLiveData(SPEAKER_MODE_SPEAKER)
    val mIsSpeakerOn = MutableLiveData(true)
    /** Counts mode changes, so observers can react to each switch. */
    val mSpeakerChangeEvent = MutableLiveData(0)

    fun onChangeSpeakerModel(action: Int) {
        if (action != 1) return
        val speakerOn = mIsSpeakerOn.value != true
        mIsSpeakerOn.value = speakerOn
        mSpeakerMode.value = if (speakerOn) SPEAKER_MODE_SPEAKER else SPEAKER_MODE_EARPIECE
        mSpeakerChangeEvent.value = (mSpeakerChangeEvent.value ?: 0) + 1
        val audioManager = BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        @Suppress("DEPRECATION")
        audioManager?.isSpeakerphoneOn = speakerOn
        DebugUtil.i("ConvertManager", "speaker on: $speakerOn")
    }

    companion object {
        const val SPEAKER_MODE_EARPIECE = 0
        const val SPEAKER_MODE_SPEAKER = 1
    }
}
