/*
 * register subscribes this object once with the SDK on the application context. Each SDK switch
 * change is logged and handed to every listener in order, on the thread the SDK calls from.
 * TipStatusManager is one such listener.
 */
package com.milelia.cloudkit.tipstatus

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the SDK's sync switch and passes each change to the registered listeners.
 */
object CloudSwitchStatusHelper : CloudSyncSwitchObserver {
    private const val TAG = "CloudSwitchStatusHelper"

    interface CloudSwitchStateChangeListener {
        fun onCloudSwitchChanged(switchState: SwitchState)
    }

    /**
     * Copy-on-write, so listeners may be added or removed during a change callback; addIfAbsent
     * keeps each one registered once.
     */
    private val listeners = CopyOnWriteArrayList<CloudSwitchStateChangeListener>()
    @Volatile
    private var registered = false

    @JvmStatic
    fun register() {
        if (registered) return
        // Keeps the SDK's answer, so a failed registration leaves the flag false and the next
        // register() tries again.
        registered = CloudSyncManager.getInstance().registerSyncSwitchObserver(BaseApplication.getAppContext(), this)
    }

    @JvmStatic
    fun unregister() {
        if (!registered) return
        CloudSyncManager.getInstance().unRegisterSyncSwitchObserver(BaseApplication.getAppContext(), this)
        registered = false
    }

    @JvmStatic
    fun addListener(listener: CloudSwitchStateChangeListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: CloudSwitchStateChangeListener) {
        listeners.remove(listener)
    }

    override fun onSyncSwitchChange(switchState: SwitchState) {
        DebugUtil.i(TAG, "onSyncSwitchChange $switchState")
        listeners.forEach { it.onCloudSwitchChanged(switchState) }
    }
}
