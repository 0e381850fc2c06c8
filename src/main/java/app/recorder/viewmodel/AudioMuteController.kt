/*
 * Ties the recording's lifecycle to audio focus and a mute flag. onRecordStart requests transient
 * focus when the config asks for it and copies muteEnable into isMuteActive. onRecordStop gives
 * back only focus it holds and clears the mute, and a ringer change by the user ends the mute
 * early. isFocusRequested keeps a second start from requesting focus twice. onFocusLost clears
 * that flag and, while the status is RECORDING, sends message 22 to the process controller's
 * handler.
 */
package app.recorder.viewmodel

import android.content.Context
import android.media.AudioManager
import audio.MuteControl
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DetachAudioFocusChangeListener

/**
 * 音频静音控制器实现类
 */
class AudioMuteController(
    context: Context,
    config: MuteConfig
) : MuteControl {

    // 系统服务
    private val audioManager: AudioManager? =
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    // 状态管理
    private var isFocusRequested = false
    private var isMuteActive = false
    private var focusListener: MuteStateListener? = null

    // 配置参数
    private var muteConfig = config


    private val focusChangeListener = DetachAudioFocusChangeListener.wrap(AudioFocusChangeListener(this))

    /**
     * Takes the audio focus when the config asks for it, so other players pause while recording.
     */
    override fun onRecordStart() {
        // The flag turns true only on a granted request, so a denied request is tried again at the
        // next start.
        if (muteConfig.needEnableAudioFocus && !isFocusRequested) {
            @Suppress("DEPRECATION")
            isFocusRequested = audioManager?.requestAudioFocus(
                focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
        isMuteActive = muteConfig.muteEnable
    }

    override fun onRecordStop() {
        if (isFocusRequested) {
            @Suppress("DEPRECATION")
            audioManager?.abandonAudioFocus(focusChangeListener)
            // Reset so the next onRecordStart asks for focus again instead of assuming it is still
            // held.
            isFocusRequested = false
        }
        isMuteActive = false
    }

    override fun onRingerModeChanged() {
        // The user's own ringer change ends the mute the recording asked for.
        if (isMuteActive) {
            DebugUtil.i("AudioMuteController", "onRingerModeChanged ringerMode=${audioManager?.ringerMode}")
            isMuteActive = false
        }
    }

    /** Focus lost for good pauses the recording. */
    fun onFocusLost() {
        isFocusRequested = false
        if (RecordStatus2.getCurrentStatus() == RecordStatus2.RECORDING) {
            RecordStatus2.processController?.handler?.sendEmptyMessage(22)
        }
    }

    interface MuteStateListener
    /**
     * 静音配置参数
     */
    data class MuteConfig(
        var muteEnable: Boolean = true,
        var needEnableAudioFocus: Boolean = false
    )
}
