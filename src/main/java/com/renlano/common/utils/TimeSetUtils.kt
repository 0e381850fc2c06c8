/*
 * Creating an instance registers a receiver on the application context and observes the owner's
 * lifecycle. onDestroy reverses both, so the callback stops when the owner is destroyed.
 * Broadcasts arrive on the main thread, and the callback gets the action string.
 */
package com.renlano.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * Calls [callback] with the broadcast's action when the time, the date or the time zone is changed,
 * for as long as [owner] lives.
 */
class TimeSetUtils(owner: LifecycleOwner, private val callback: (String) -> Unit) : DefaultLifecycleObserver {
    companion object {
        private const val TAG = "TimeSetUtils"
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast with no action is ignored.
            val action = intent?.action ?: return
            DebugUtil.i(TAG, "onReceive $action")
            callback(action)
        }
    }

    init {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        // Registered on the application context, so the registration outlives any activity;
        // onDestroy must unregister it explicitly.
        ContextCompat.registerReceiver(BaseApplication.getAppContext(), receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        owner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // e.g. on a second onDestroy, so it is caught.
            BaseApplication.getAppContext().unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            DebugUtil.w(TAG, "unregisterReceiver $e")
        }
    }
}
