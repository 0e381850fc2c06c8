/*
 * Listens for broadcasts and logs each received action. When the action equals the restore-data
 * request string, it passes the application context to BradeDorService.Companion.restoreData.
 */
package com.renlano.bradedor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.base.utils.DebugUtil

class BradeDorReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent ends handling before anything is logged.
        if (context == null || intent == null) {
            return
        }
        val action = intent.action

        DebugUtil.i(TAG, "sell mode receiver,action = $action")
        if ("com.oplus.daydreamvideo.REQUEST_RESTORE_DATA" == action) {
            BradeDorService.Companion.restoreData(context.applicationContext)
        }
    }

    companion object {
        private const val TAG = "BradeDorReceiver"
    }
}
