/*
 * Receiver that calls the given callback for each connectivity-change broadcast and ignores every
 * other action, including a null intent.
 */
package com.milelia.cloudkit.tipstatus.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * 网络广播
 * */
class NetWorkStatusRecevier(private val callBack: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            callBack.invoke()
        }
    }
}
