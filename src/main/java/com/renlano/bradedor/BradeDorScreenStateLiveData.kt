package com.renlano.bradedor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.h_2
import com.renlano.base.screenstate.ScreenStateLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import provider.ValueProvider

class BradeDorScreenStateLiveData(lifecycleOwner: LifecycleOwner, stateSource: ValueProvider<Boolean>?) :
    ScreenStateLiveData(), DefaultLifecycleObserver {

    companion object {
        private const val TAG = "BradeDorScreenStateLiveData"

        const val initialValue = 0
    }

    @JvmField
    var stateSource: ValueProvider<Boolean>? = stateSource

    @JvmField
    var observer = h_2(this, 7)

    init {
        DebugUtil.i(TAG, "init")
        // Without the sell-mode feature this lifecycle observer is never added, so onCreate never
        // registers the observer.
        if (FeatureOption.isHasBradeDor()) {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onCreate")
        // observeForever ignores lifecycle, so the observer stays active until onDestroy removes
        // it.
        super.observeForever(observer)
    }

    /**
     * Clears the source, then unregisters both this lifecycle observer and the forever observer
     * added in onCreate.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onDestroy")
        stateSource = null
        owner.lifecycle.removeObserver(this)
        super.removeObserver(observer)
    }
}
