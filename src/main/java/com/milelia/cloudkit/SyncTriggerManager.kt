/*
 * Keeps one process-wide instance that owns a dedicated HandlerThread, whose Handler runs backup,
 * recovery and stop requests for CloudSyncAgent in the order they were posted. getInstance creates
 * the instance lazily under a lock. release quits the thread and clears the instance, so the next
 * getInstance builds a fresh thread. Stop requests first drop everything still pending, so queued
 * backups or recoveries do not run after a stop.
 */
package com.milelia.cloudkit

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.CloudSyncAgent
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.utils.DebugUtil

/**
 * Queues sync work on one background thread, so runs never overlap.
 */
class SyncTriggerManager private constructor(context: Context) {

    companion object {
        private const val TAG = "SyncTriggerManager"

        @Volatile
        private var sInstance: SyncTriggerManager? = null

        @JvmStatic
        fun getInstance(context: Context): SyncTriggerManager {
            // The volatile read skips the lock once the instance exists, and the second check
            // inside synchronized stops two threads from each creating an instance and a thread.
            return sInstance ?: synchronized(this) {
                // The application context is kept so the singleton does not hold an Activity, with
                // the given context as a fallback when it is null.
                sInstance ?: SyncTriggerManager(context.applicationContext ?: context).also { sInstance = it }
            }
        }

        @JvmStatic
        fun release() {
            synchronized(this) {
                // quitSafely runs messages that are already due and discards delayed ones; after
                // this, posting to the old handler returns false.
                sInstance?.thread?.quitSafely()
                sInstance = null
            }
        }
    }

    private val appContext: Context = context.applicationContext ?: context
    private val thread = HandlerThread("cloud_sync_trigger").apply { start() }
    private val handler = Handler(thread.looper)

    /**
     * Runs work after delay ms, only where cloud is supported and its switch is on.
     */
    fun scheduleWorkerJob(runnable: Runnable, delay: Long): Boolean {
        if (!CloudSynStateHelper.isRegionCloudSupport() || !TipStatusManager.isCloudOn()) {
            DebugUtil.i(TAG, "scheduleWorkerJob cloud off, skip")
            return false
        }
        // This returns false when the looper is quitting, for example after release.
        return handler.postDelayed(runnable, delay)
    }

    fun scheduleWorkerJobWithoutCheckCloud(block: () -> Unit, delay: Long): Boolean {
        return handler.postDelayed(block, delay)
    }

    fun trigBackupNow() {
        DebugUtil.i(TAG, "trigBackupNow", true)
        handler.post { CloudSyncAgent.getInstance().backUp(appContext) }
    }

    fun trigRecoveryNow() {
        // The default recovery type is 0.
        trigRecoveryNow(0)
    }

    fun trigRecoveryNow(recoveryType: Int) {
        trigRecoveryNow(false, recoveryType)
    }

    /**
     * fromMediaDb: the run follows a media database change.
     */
    fun trigRecoveryNow(fromMediaDb: Boolean, recoveryType: Int) {
        DebugUtil.i(TAG, "trigRecoveryNow fromMediaDb=$fromMediaDb type=$recoveryType", true)
        handler.post { CloudSyncAgent.getInstance().recovery(appContext, recoveryType) }
    }

    fun trigStopSyncForLoginOut(isLogout: Boolean) {
        // A null token removes every pending runnable, including delayed worker jobs; a job that
        // is already running finishes before the stop runs.
        handler.removeCallbacksAndMessages(null)
        handler.post { CloudSyncAgent.getInstance().stopSync(isLogout) }
    }

    fun trigStopSyncForClearAnchor() {
        handler.removeCallbacksAndMessages(null)
        handler.post {
            CloudSyncAgent.getInstance().stopSync(false)
            CloudSyncManager.getInstance().clearSysVersionByModule(com.milelia.cloudkit.sync.SyncDataConstants.MODULE_RECORDER)
        }
    }
}
