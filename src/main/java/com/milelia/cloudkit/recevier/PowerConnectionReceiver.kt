/*
 * Forwards only power-connected and power-disconnected broadcasts to the callback given at
 * construction; any other action, or a null intent, is ignored.
 */
package com.milelia.cloudkit.recevier

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PowerConnectionReceiver constructor(private val callBack: (Intent?) -> Unit) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (arrayOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED).contains(intent?.action)) {
            callBack.invoke(intent)
        }
    }
}
