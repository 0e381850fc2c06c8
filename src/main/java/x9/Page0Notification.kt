package x9

import android.app.Notification
import com.renlano.common.R

/**
 * The notification of a player without marks (the cut page): title, played time and play/pause.
 */
open class Page0Notification(group: Int, id: Int) : Page1Notification(group, id) {
    override fun addActions(builder: Notification.Builder) {
        builder.addAction(action(if (isPlaying) R.string.talkback_pause else R.string.talkback_play, ACTION_PLAY))
    }
}
