/*
 * Playback notification built on BaseNotification: the record title (or the app name), the played
 * time as text, and play/pause and mark buttons.
 */
package x9

import android.app.Notification
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import v9.BaseNotification

/**
 * The playback notification: the record's title, the played time, and the buttons play/pause and
 * mark.
 */
open class Page1Notification(group: Int, id: Int) : BaseNotification(group, id) {

    /**
     * True only when progressSource holds 1; any other value or a null state shows Play.
     */
    protected val isPlaying: Boolean
        get() = state?.progressSource?.value == 1

    override fun getTitle(): String = state?.title?.value ?: context.getString(R.string.app_name_main)

    override fun getText(): String? {
        // Uses timeSource first, then timeValue; if neither is set, there is no text line.
        val time = state?.timeSource?.value ?: state?.timeValue ?: return null
        return TimeUtils.getFormatTimeExclusiveMill(time)
    }

    override fun addActions(builder: Notification.Builder) {
        builder.addAction(action(if (isPlaying) R.string.talkback_pause else R.string.talkback_play, ACTION_PLAY))
        // The mark button is disabled only when visibleSource is exactly false; null leaves it
        // enabled.
        builder.addAction(action(R.string.record_mark, ACTION_MARK, state?.visibleSource?.value != false))
    }
}
