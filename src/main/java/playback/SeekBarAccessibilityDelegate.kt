/*
 * Keeps the seek bar's spoken progress current: when the bar gains accessibility focus, its
 * description is rebuilt from the position and duration fixed at construction, then the event goes
 * on as usual. The progress updater installs a fresh delegate on each update, which keeps those
 * fixed values recent.
 */
package playback

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.BaseApplication
import com.renlano.base.utils.RecorderTextUtils

/**
 * 播放 SeekBar 无障碍代理
 * 用于在无障碍事件发送时更新进度描述
 * @param seekBar SeekBar 实例
 * @param currentPosition 当前位置
 * @param totalDuration 总时长
 */
class SeekBarAccessibilityDelegate(
    private val seekBar: COUISeekBar,
    private val currentPosition: Long,
    private val totalDuration: Long
) : View.AccessibilityDelegate() {

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            seekBar.contentDescription = RecorderTextUtils.getNewProgressDescription(
                BaseApplication.getAppContext(),
                currentPosition,
                totalDuration
            )
        }
        super.sendAccessibilityEvent(host, eventType)
    }

}
