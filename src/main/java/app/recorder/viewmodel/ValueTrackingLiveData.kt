/*
 * Stores each value in lastValue as soon as it is set or posted, so a posted value can be read
 * before the main thread delivers it.
 */
package app.recorder.viewmodel

import androidx.lifecycle.MutableLiveData

class ValueTrackingLiveData<T> : MutableLiveData<T>() {
    var lastValue: T? = null

    override fun postValue(value: T) {
        this.lastValue = value
        super.postValue(value)
    }

    override fun setValue(value: T) {
        this.lastValue = value
        super.setValue(value)
    }
}
