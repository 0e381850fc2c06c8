/*
 * Moves the current-time label and the seek bar with the player's position. The label gets
 * formatted text plus a spoken description; the seek bar, scaled to 0..1000, is set only while the
 * user is not seeking and the duration is positive.
 */
package playback

import com.renlano.base.BaseApplication
import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.utils.RecorderTextUtils
import com.renlano.base.utils.TimeUtils

/**
 * 播放进度更新器
 */
class PlaybackProgressUpdater(
    private val fragment: PlaybackFragment
) : (Long) -> Unit {
    override fun invoke(currentTime: Long) {
        fragment.binding.run {
            val time = currentTime
            buttonPanel.currentTimeText.contentDescription =
                TimeUtils.getContentDescriptionForTimeDuration(time)
            buttonPanel.currentTimeText.text = time.currentInMsFormatTimeExclusive(
                fragment.viewModel?.editPlayer?.getDuration()
            )

            // The seek bar follows the player unless the user is dragging it.
            if (fragment.viewModel?.editPlayer?.isSeeking() == false) {
                val duration =
                    fragment.viewModel?.editPlayer?.getDuration() ?: 0L
                if (duration > 0) {
                    fragment.seekBar?.apply {
                        // Example: 30000 ms into a 120000 ms record gives 30000 * 1000 / 120000 =
                        // 250 of the seek bar's 1000.
                        progress = (time * 1000 / duration).toInt()
                        this.contentDescription = RecorderTextUtils.getNewProgressDescription(
                            BaseApplication.getAppContext(), time, duration
                        )
                        // A new delegate on each update carries that update's values for the
                        // focus-time description.
                        val delegate =
                            SeekBarAccessibilityDelegate(this, time, duration)
                        accessibilityDelegate = delegate
                    }
                }
            }
        }
    }
}
