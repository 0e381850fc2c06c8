package com.renlano.base.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.renlano.base.utils.DebugUtil

/**
 * A view model that can follow the lifecycle of the page it serves; it logs each step under
 * logTag.
 */
abstract class AbsLifecycleViewModel : ViewModel(), DefaultLifecycleObserver {

    open var logTag: String = "AbsLifecycleViewModel"

    override fun onCreate(owner: LifecycleOwner) {
        DebugUtil.d(logTag, "onCreate")
    }

    override fun onResume(owner: LifecycleOwner) {
        DebugUtil.d(logTag, "onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        DebugUtil.d(logTag, "onPause")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        DebugUtil.d(logTag, "onDestroy")
        owner.lifecycle.removeObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        DebugUtil.d(logTag, "onCleared")
    }
}
