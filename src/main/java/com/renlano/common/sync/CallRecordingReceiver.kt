/*
 * Forwards a received broadcast to SyncCallRecordService as queued background work, copying its
 * action, data URI and EXTRA_STREAM URI list into a new Intent.
 */
package com.renlano.common.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.base.utils.DebugUtil
import androidx.core.app.JobIntentService

class CallRecordingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return

        val intentSrv = Intent().apply {
            action = intent?.action
            data = intent?.data
            // A failure while reading the stream list is logged, and the work is still enqueued
            // with only the action and data.
            try {
                putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    intent?.getParcelableArrayListExtra(Intent.EXTRA_STREAM))
            } catch (e: Exception) {
                DebugUtil.e(TAG, "getParcelableArrayListExtra error.", e)
            }
        }
        JobIntentService.enqueueWork(context, SyncCallRecordService::class.java,
            SyncCallRecordService.JOB_ID, intentSrv)
        DebugUtil.i(TAG, intent?.toString())
    }

    companion object {
        private const val TAG = "CallRecordingReceiver"
    }
}
