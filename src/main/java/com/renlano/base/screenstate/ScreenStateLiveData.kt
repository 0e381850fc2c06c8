/*
 * Sets the value from PowerManager when observers appear. It then follows screen on and off
 * broadcasts through a receiver that onActive registers and onInactive removes.
 */
package com.renlano.base.screenstate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.appContext

/**
 * True while the screen is on, false while it is off. The screen broadcasts are received only
 * while the LiveData has active observers.
 */
open class ScreenStateLiveData : MutableLiveData<Boolean>() {

    private var receiver: BroadcastReceiver? = null

    override fun onActive() {
        super.onActive()
        val context = appContext() ?: return
        // The broadcasts arrive only when the state changes, so the current state is read here for
        // new observers.
        context.getSystemService(PowerManager::class.java)?.let { value = it.isInteractive }
        // This skips a second registration if onActive runs again while a receiver is held.
        if (receiver == null) {
            val screenReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    when (intent?.action) {
                        // Receivers registered without a handler run on the main thread, where
                        // setting value directly is allowed.
                        Intent.ACTION_SCREEN_ON -> value = true
                        Intent.ACTION_SCREEN_OFF -> value = false
                    }
                }
            }
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
            }
            context.registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED)
            receiver = screenReceiver
            DebugUtil.i(TAG, "register screen receiver")
        }
    }

    override fun onInactive() {
        super.onInactive()
        receiver?.let {
            try {
                appContext()?.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                DebugUtil.e(TAG, "unregister screen receiver", e)
            }
        }
        receiver = null
    }

    private companion object {
        const val TAG = "ScreenStateLiveData"
    }
}
