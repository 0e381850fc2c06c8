package notification

import androidx.lifecycle.LiveData
import l9.NotificationParams

/**
 * The recording notification's params, set by the service: the recording time, the recording
 * flag (1 recording, 0 otherwise), the calling flag, whether a mark can be added, the last mark
 * time, whether a tap may open the recorder and the service's status.
 */
class NotificationModel : NotificationParams() {
    var recordTimeLiveData: LiveData<Long>? = null
        set(value) {
            field = value
            timeLabel = value
            timeSource = value
        }
    var stateFlagLiveData: LiveData<Int?>? = null
    var isCallingLiveData: LiveData<Boolean>? = null
    var markEnabledLiveData: LiveData<Boolean>? = null
        set(value) {
            field = value
            visible = value
            visibleSource = value
        }
    var markTimeLiveData: LiveData<Long>? = null
    var canJumpIntent: Boolean = true
        set(value) {
            field = value
            active = value
        }
    var recordStatusLiveData: LiveData<Int>? = null
}
