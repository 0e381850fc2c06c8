/*
 * Collects the sync entry points as static @ApiAction methods that forward to SyncTriggerManager,
 * CloudSynStateHelper, CloudSyncAgent, CloudPushAgent and TipStatusManager. Numeric sync types
 * flow through trigCloudSync, and trigBackupNow is only type 1 of it. trigMediaDBSync first reads
 * the switch state, then either schedules a local database sync or uses the same type mapping.
 * release tears down the trigger manager, the tip status and the push registration together.
 */
package com.milelia.cloudkit.api

import android.content.Context

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.push.CloudPushAgent
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.CloudSyncAgent
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.utils.DebugUtil

import cloudsync.CloudSyncWorker

import apiaction.ApiAction

object CloudSyncApi {

    private const val TAG = "CloudSyncApi"

    @JvmStatic
    @ApiAction(value = "action_schedule_sync_runnable")
    fun scheduleSyncRunnable(context: Context, runnable: Runnable, delay: Long): Boolean {
        DebugUtil.i(TAG, "scheduleSyncRunnable")
        return SyncTriggerManager.getInstance(context).scheduleWorkerJob(runnable, delay)
    }

    @JvmStatic
    @ApiAction(value = "action_ignore_high_temperature")
    fun setIgnoreHighTemperature(ignore: Boolean) {
        DebugUtil.i(TAG, "setIgnoreHighTemperature $ignore")
        // Sets a flag on the CloudSyncAgent singleton, so it holds for every later sync until it
        // is set again.
        CloudSyncAgent.getInstance().ignoreCheckHighTemperature = ignore
    }

    @JvmStatic
    @ApiAction(value = "action_set_sync_switch")
    fun setSyncSwitch(syncSwitch: Int, isAutoAuth: Boolean = true): Boolean {
        DebugUtil.i(TAG, "setSyncSwitch")
        val result: CloudKitError? = CloudSynStateHelper.setSyncSwitch(syncSwitch, isAutoAuth)
        // Success needs a non-null error object whose bizErrorCode is 0. A null result from the
        // helper counts as failure, for example null gives false.
        return result != null && result.bizErrorCode == 0
    }

    @JvmStatic
    @ApiAction(value = "action_support_switch")
    fun isSupportSwitch(): Boolean {
        DebugUtil.i(TAG, "isSupportSwitch")
        return CloudSynStateHelper.isSupportSwitch()
    }

    @JvmStatic
    @ApiAction(value = "action_region_support_cloud")
    fun isSupportCloudArea(): Boolean {
        return CloudSynStateHelper.isRegionCloudSupport()
    }

    @JvmStatic
    @ApiAction(value = "action_query_cloud_switch_state")
    fun queryCloudSwitchState(isAutoAuth: Boolean = true): Int {
        return CloudSynStateHelper.getSwitchState(isAutoAuth)
    }

    @JvmStatic
    @ApiAction(value = "action_register_push_if_need")
    fun registerPushIfNeed(context: Context) {
        CloudPushAgent.checkPushRegister(context)
    }

    @JvmStatic
    @ApiAction(value = "TRIG_BACK_UP")
    fun trigBackupNow(context: Context) {
        DebugUtil.i(TAG, "trigBackupNow", true)
        // Type 1 selects the trigBackupNow branch below.
        trigCloudSync(context, 1)
    }

    @JvmStatic
    @ApiAction(value = "trigCloudSync")
    fun trigCloudSync(context: Context, syncType: Int) {
        DebugUtil.i(TAG, "trigCloudSync, syncType = $syncType", true)
        val syncTriggerManager: SyncTriggerManager = SyncTriggerManager.getInstance(context)
        // 1 starts a backup, 2 starts trigRecoveryNow(1) and 3 starts trigRecoveryNow(0). Any
        // other value, for example 4, is only logged as an error and starts nothing.
        when (syncType) {
            1 -> syncTriggerManager.trigBackupNow()
            2 -> syncTriggerManager.trigRecoveryNow(1)
            3 -> syncTriggerManager.trigRecoveryNow(0)
            else -> DebugUtil.e(TAG, "not support syncType = $syncType")
        }
    }

    @JvmStatic
    @ApiAction(value = "TRIG_MEDIA_DB_SYNC")
    fun trigMediaDBSync(context: Context, syncType: Int) {
        DebugUtil.i(TAG, "trigMediaDBSync  " + syncType + ", isCloudOn " + TipStatusManager.isCloudOn(), true)
        val syncTriggerManager: SyncTriggerManager
        // The switch state is read with isAutoAuth false. A value of 0 or less takes the local
        // path: it queues CloudSyncWorker.syncRecordDBRightNow(syncType) with no delay through the
        // variant that skips the cloud check, and then returns without reaching the type mapping.
        if (queryCloudSwitchState(false) <= 0) {
            syncTriggerManager = SyncTriggerManager.getInstance(context)
            syncTriggerManager.scheduleWorkerJobWithoutCheckCloud({ CloudSyncWorker.syncRecordDBRightNow(syncType) }, 0)
            return
        }
        syncTriggerManager = SyncTriggerManager.getInstance(context)
        // Same mapping as trigCloudSync, except that the recovery calls pass true as an extra
        // first argument. An unknown type is only logged.
        when (syncType) {
            1 -> syncTriggerManager.trigBackupNow()
            2 -> syncTriggerManager.trigRecoveryNow(true, 1)
            3 -> syncTriggerManager.trigRecoveryNow(true, 0)
            else -> DebugUtil.e(TAG, "trigMediaDBSyncDelayed not support syncType $syncType, true")
        }
    }

    @JvmStatic
    @ApiAction(value = "action_is_cloud_on")
    fun isCloudOn(): Boolean {
        return TipStatusManager.isCloudOn()
    }

    @JvmStatic
    @ApiAction(value = "STOP_SYNC_FOR_LOGIN_OUT")
    fun stopSyncForLoginOut(context: Context, isLogout: Boolean) {
        SyncTriggerManager.getInstance(context).trigStopSyncForLoginOut(isLogout)
    }

    @JvmStatic
    @ApiAction(value = "STOP_SYNC_FOR_CLEAR_VERSION")
    fun stopSyncForClearAnchor(context: Context) {
        DebugUtil.i(TAG, "stopSyncForClearAnchor")
        SyncTriggerManager.getInstance(context).trigStopSyncForClearAnchor()
    }

    @JvmStatic
    @ApiAction(value = "RELEASE_CLOUD_SYNC")
    fun release() {
        DebugUtil.i(TAG, "release", true)
        // Releases the trigger manager first, then the tip status and finally unregisters push,
        // all in one call.
        SyncTriggerManager.release()
        TipStatusManager.release()
        CloudPushAgent.unregister()
    }
}
