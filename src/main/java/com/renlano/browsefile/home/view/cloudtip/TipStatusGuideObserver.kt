package com.renlano.browsefile.home.view.cloudtip

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.tips.BrowseAdapter
import cloud2.CloudTipManager
import cloudtip.ICloudSwitchChangeListener

class TipStatusGuideObserver(listener: BrowseAdapter) : DefaultLifecycleObserver {

    @JvmField
    var tracker: ICloudSwitchChangeListener? = null

    init {
        // The field starts null, so a new listener is always created and registered here. A
        // switch of the cloud sync redraws the list, whose header shows the cloud tips.
        if (tracker == null) {
            tracker = object : ICloudSwitchChangeListener {
                override fun onToggle(isCloudOn: Boolean) {
                    listener.notifyDataSetChanged()
                }
            }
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
