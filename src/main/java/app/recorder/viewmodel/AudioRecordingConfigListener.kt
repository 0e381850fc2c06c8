/*
 * Relays each change in the system's active recording configurations to AudioModeOperator, which
 * recomputes whether the built-in mic is recording and tells its mic listener when that changes.
 */
package app.recorder.viewmodel

import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import com.renlano.base.utils.DebugUtil

/**
 * 录音配置变化监听回调
 * 当系统音频设备配置发生变化时触发
 */
class AudioRecordingConfigListener : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>) {
        DebugUtil.d("AudioModeOperator", "onRecordingConfigChanged")
        AudioModeOperator.handleRecordingConfigChange(configs)
    }
}
