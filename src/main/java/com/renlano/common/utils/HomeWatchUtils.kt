/*
 * Watches the system close-system-dialogs broadcast and passes its reason to a callback when the
 * reason is the home key or recent apps. The object ties itself to the owner's lifecycle. Adding
 * itself as an observer in init leads to onCreate, which registers the receiver on the application
 * context. onDestroy clears the callback, unregisters the receiver and detaches the observer, so
 * the receiver is registered only while the owner is between created and destroyed.
 */
package com.renlano.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renlano.base.BaseApplication
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.DebugUtil

class HomeWatchUtils(private val lifecycleOwner: LifecycleOwner, private var listener: ((String) -> Unit)?) : DefaultLifecycleObserver {
    companion object {
        private const val TAG = "HomeListenerUtils"
        const val SYSTEM_HOME_KEY = "homekey"
        const val SYSTEM_RECENT_APPS = "recentapps"

        private const val SYSTEM_REASON = "reason"
    }

    /**
     * Only ACTION_CLOSE_SYSTEM_DIALOGS reaches the listener, and only with a "reason" extra of
     * homekey or recentapps; a null or other reason is logged and dropped.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugUtil.i(TAG, "action = ${intent?.action}")
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent?.action) {
                val reason = intent.getStringExtra(SYSTEM_REASON)
                DebugUtil.i(TAG, "reason = $reason")
                if (reason == SYSTEM_HOME_KEY || reason == SYSTEM_RECENT_APPS) {
                    listener?.invoke(reason ?: "")
                }
            }
        }
    }

    init {
        // If the owner is already past CREATED, the lifecycle library replays onCreate to this
        // observer right away, so this stands after the receiver that onCreate registers.
        lifecycleOwner.lifecycle.addObserver(this)
        DebugUtil.i(TAG, "init")
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The receiver is registered on the application context, not the owner, so onDestroy must
        // unregister this same receiver object on that same context.
        BaseApplication.getApplication().registerReceiverCompat(
            broadcastReceiver,
            IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
            "oppo.permission.OPPO_COMPONENT_SAFE",
            null,
            2
        )
        DebugUtil.i(TAG, "onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Dropping the listener releases whatever the lambda captured, even if this object
        // outlives the owner.
        listener = null
        BaseApplication.getApplication().unregisterReceiver(broadcastReceiver)
        lifecycleOwner.lifecycle.removeObserver(this)
        DebugUtil.i(TAG, "onDestroy")
    }
}
