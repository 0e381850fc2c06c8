package app.recorder.viewmodel

import android.content.Context
import android.media.AudioManager
import audio.MuteControl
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


    /**
     * Built once per controller; the inner listener holds a reference back to this controller.
     */
    private val focusChangeListener = DetachAudioFocusChangeListener.wrap(AudioFocusChangeListener(this))

    /**
     * Has no members; focusListener only keeps an instance of it.
     */
    interface MuteStateListener
    /**
     * 静音配置参数
     */
    data class MuteConfig(
        var muteEnable: Boolean = true,
        var needEnableAudioFocus: Boolean = false
    )
}
