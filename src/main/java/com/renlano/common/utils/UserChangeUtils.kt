/*
 * Forwards the system user-background broadcast to a callback for as long as a lifecycle owner
 * lives. Construction adds itself as an observer of the owner, onCreate registers the receiver on
 * the application context, and onDestroy clears the callback, unregisters the receiver and removes
 * the observer.
 */
package com.renlano.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * 监听用户切换
 */
class UserChangeUtils(private val lifecycleOwner: LifecycleOwner, private var listener: ((String) -> Unit)?) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "UserChangeUtils"
    }

    /**
     * The action is checked again here, so only the user-background action reaches the listener.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            DebugUtil.i(TAG, "action = $action")
            if ("android.intent.action.USER_BACKGROUND" == action) {
                listener?.invoke(action)
            }

        }
    }

    init {
        // Adding the observer replays onCreate if the owner is already created, so this stands
        // after the receiver, which then registers either way.
        lifecycleOwner.lifecycle.addObserver(this)
        DebugUtil.i(TAG, "init")
    }

    override fun onCreate(owner: LifecycleOwner) {
        BaseApplication.getApplication().apply {
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.intent.action.USER_BACKGROUND")
            registerReceiver(broadcastReceiver, intentFilter)
            DebugUtil.i(TAG, "onCreate")
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The listener is cleared first, so a broadcast delivered during teardown invokes nothing.
        listener = null
        BaseApplication.getApplication().apply {
            unregisterReceiver(broadcastReceiver)
        }
        lifecycleOwner.lifecycle.removeObserver(this)
        DebugUtil.i(TAG, "onDestroy")
    }
}
