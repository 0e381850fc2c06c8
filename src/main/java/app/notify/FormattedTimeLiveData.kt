/*
 * Reports whether a new Long value should be dispatched: true only when the value changed and its
 * TimeUtils.getFormatTimeExclusiveMill text differs from the old value's text.
 */
package app.notify

import androidx.lifecycle.LiveData
import com.renlano.base.utils.ConditionMutableLiveData
import com.renlano.base.utils.TimeUtils

class FormattedTimeLiveData(data: LiveData<Long>) : ConditionMutableLiveData<Long>(data, true) {
    override fun needDispatchValue(newValue: Long?): Boolean {
        val newLong = newValue
        val oldValue = getOldValue()
        // Null new or old values are formatted as 0, so two different Longs with the same
        // formatted text return false.
        return newLong != oldValue &&
                TimeUtils.getFormatTimeExclusiveMill(newLong ?: 0)
            .equals(TimeUtils.getFormatTimeExclusiveMill(oldValue ?: 0)).not()
    }
}
