package com.renlano.browsefile.home.view.cloudtip

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.tips.BrowseAdapter
import cloud2.CloudTipManager
import logging.ErrorLog

class TipStatusGuideObserver(listener: BrowseAdapter) : DefaultLifecycleObserver {

    @JvmField
    var tracker: ErrorLog? = null

    init {
        // The field starts null, so a new ErrorLog is always created and registered here.
        if (tracker == null) {
            tracker = ErrorLog()
        }
        tracker?.let {
            CloudTipManager.registerCloudSwitchListener(it)
        }
    }

    /**
     * Clearing the tracker stops a second onDestroy from unregistering again, and removing the
     * observer ends further callbacks.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        tracker?.let {
            CloudTipManager.unregisterCloudSwitchListener(it)
            tracker = null
        }
        owner.lifecycle.removeObserver(this)
    }
}
