/*
 * Ties a screen-state LiveData to a lifecycle owner, but only when the feature check passes at
 * construction. Once attached, it registers a logging observer on itself at onCreate and detaches
 * everything at onDestroy. The observer logs each screen-on value together with the result of the
 * state source.
 */
package com.renlano.bradedor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.renlano.base.screenstate.ScreenStateLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption

class BradeDorScreenStateLiveData(lifecycleOwner: LifecycleOwner, stateSource: (() -> Boolean)?) :
    ScreenStateLiveData(), DefaultLifecycleObserver {

    companion object {
        private const val TAG = "BradeDorScreenStateLiveData"

        const val initialValue = 0
    }

    @JvmField
    var stateSource: (() -> Boolean)? = stateSource

    @JvmField
    var observer = Observer<Boolean> { isScreenOn ->
        DebugUtil.i(TAG, "screen on: $isScreenOn, sell mode: ${stateSource?.invoke()}")
    }

    init {
        DebugUtil.i(TAG, "init")
        if (FeatureOption.isHasBradeDor()) {
            // Without the feature, onCreate and onDestroy never run, so the logging observer is
            // never attached.
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onCreate")
        // observeForever ignores lifecycle state, so only the matching removeObserver in onDestroy
        // detaches it.
        super.observeForever(observer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onDestroy")
        stateSource = null
        owner.lifecycle.removeObserver(this)
        super.removeObserver(observer)
    }
}
