package com.renlano.bradedor

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.renlano.base.utils.DebugUtil

/**
 * Sell-mode (store demo) service: asked by the demo app to restore the recorder's demo data.
 * The demo content itself ships with the device image; this build has none, so a restore request
 * only ends the service.
 */
class BradeDorService : Service() {
    companion object {
        private const val TAG = "BradeDorService"
        private const val ACTION_RESTORE = "com.renlano.bradedor.action.RESTORE_DATA"

        fun restoreData(context: Context) {
            DebugUtil.i(TAG, "restoreData")
            val intent = Intent(context, BradeDorService::class.java).setAction(ACTION_RESTORE)
            try {
                context.startService(intent)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "start service error $e")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugUtil.i(TAG, "onStartCommand ${intent?.action}: no demo data to restore")
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
