/*
 * Holds the data for one notification, built fresh by NotificationUtil.showNotification: wrapped
 * LiveData for title, progress, time label and visibility, the raw source LiveData with their
 * values read at copy time, a position and an active flag.
 */
package app.notify

import androidx.lifecycle.LiveData
import com.renlano.base.utils.ConditionMutableLiveData

class NotificationState {
    var title: ConditionMutableLiveData<String>? = null
    var progress: ConditionMutableLiveData<Int>? = null
    var position: Long = 0
    var timeLabel: FormattedTimeLiveData? = null
    var visible: ConditionMutableLiveData<Boolean>? = null
    var visibleSource: LiveData<Boolean>? = null
    var timeSource: LiveData<Long>? = null
    var progressSource: LiveData<Int>? = null
    var visibleValue: Boolean? = null
    var timeValue: Long? = null
    var active = true
}
