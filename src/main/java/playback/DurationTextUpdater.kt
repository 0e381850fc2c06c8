/*
 * Shows the player's total length in the duration text, with a spoken description built from the
 * same value; a null duration goes as is to both formatters.
 */
package playback

import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.TimeUtils

/**
 * 音频时长文本更新器
 */
class DurationTextUpdater(private val fragment: PlaybackFragment) : (Long?) -> Unit {
    override fun invoke(duration: Long?) {
        fragment.binding.run {
            buttonPanel.durationText.contentDescription =
                TimeUtils.getContentDescriptionForTimeDuration(duration)
            buttonPanel.durationText.text =
                duration.durationInMsFormatTimeExclusive(true)
        }
    }
}
