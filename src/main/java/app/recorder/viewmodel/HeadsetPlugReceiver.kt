/*
 * On every broadcast it gets, without checking the action, reads the active recording
 * configurations from AudioModeOperator's AudioManager and passes them to
 * handleRecordingConfigChange. A headset plug therefore recomputes the built-in mic state. A null
 * manager passes null configs.
 */
package app.recorder.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.base.utils.DebugUtil

/**
 * 耳机插拔广播接收器
 * 处理耳机插拔事件，通知录音配置变化
 */
class HeadsetPlugReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        DebugUtil.d("AudioModeOperator", "onReceive ACTION_HEADSET_PLUG")

        // 获取当前录音配置
        val configs = AudioModeOperator.audioManager?.getActiveRecordingConfigurations()

        // 处理录音配置变化
        AudioModeOperator.handleRecordingConfigChange(configs)
    }
}
