package app.recorder.viewmodel

import android.media.AudioManager
import com.renlano.base.utils.DebugUtil

/**
 * The recording's audio focus listener: a permanent loss is passed to the mute controller.
 */
class AudioFocusChangeListener(private val controller: AudioMuteController) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        DebugUtil.i("AudioFocusChangeListener", "onAudioFocusChange $focusChange")
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            controller.onFocusLost()
        }
    }
}
