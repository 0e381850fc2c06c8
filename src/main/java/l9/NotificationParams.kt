package l9

import androidx.lifecycle.LiveData

/**
 * What a notification shows, as NotificationUtil.showNotification reads it: the title, the
 * progress and [position] of a player, the time label, whether the buttons are enabled
 * ([visible]), and the sources whose values are captured when it is shown.
 */
open class NotificationParams {
    open var position: Long = 0L
    open var title: LiveData<String>? = null
    open var progress: LiveData<Int>? = null
    open var timeLabel: LiveData<Long>? = null
    open var visible: LiveData<Boolean>? = null
    open var visibleSource: LiveData<Boolean>? = null
    open var timeSource: LiveData<Long>? = null
    open var progressSource: LiveData<Int>? = null
    open var active: Boolean = true
}
