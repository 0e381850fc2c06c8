/*
 * Exposes TipStatusManager's cloud switch state, listeners, status LiveData and sync result as
 * @ApiAction entry points. It also resolves the class names of the sync setting activity and the
 * permission activity. checkSyncAbnormalStop reads the pending count and last result from
 * TipStatusManager and retriggers sync through CloudSyncActions when the last run stopped
 * abnormally.
 */
package com.milelia.cloudkit.api

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData

import com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

import cloud.CloudSyncActions

import cloudtip.CloudTipStatus
import cloudtip.ICloudSwitchChangeListener

import apiaction.ApiAction

object CloudTipManagerApi {
    private const val TAG = "CloudTipManagerApi"

    @JvmStatic
    @ApiAction(value = "launch_cloud_setting_activity")
    fun launchCloudSettingPage(context: Context?) {
        DebugUtil.i(TAG, "launchCloudSettingPage")
        TipStatusManager.toCloudSetting(context)
    }

    @JvmStatic
    @ApiAction(value = "register_cloud_switch_listener")
    fun registerCloudSwitchChangeListener(listener: ICloudSwitchChangeListener?) {
        DebugUtil.i(TAG, "registerCloudSwitchChangeListener")
        // The listener may be null; it is passed through to TipStatusManager unchanged.
        TipStatusManager.registerCloudListener(listener)
    }

    @JvmStatic
    @ApiAction(value = "unregister_cloud_switch_listener")
    fun unregisterCloudSwitchChangeListener(listener: ICloudSwitchChangeListener?) {
        TipStatusManager.unregisterCloudToggleListener(listener)
    }

    @JvmStatic
    @ApiAction(value = "init_cloud_state")
    fun initCloudState() {
        // Initialises the shared tip state in TipStatusManager that the getters below read.
        TipStatusManager.init()
    }

    @JvmStatic
    @ApiAction(value = "is_need_show_guide")
    fun isNeedShowCloudGuide(): Boolean {
        return TipStatusManager.isNeedShowGuide()
    }

    @JvmStatic
    @ApiAction(value = "get_cloud_sync_status")
    fun getCloudStatusLiveData(): LiveData<CloudTipStatus?>? {
        DebugUtil.i(TAG, "getCloudStatusLiveData")
        // Can return null, and the value inside the LiveData may also be null.
        return TipStatusManager.getTipStatusLiveData()
    }

    @JvmStatic
    @ApiAction(value = "isRefreshUIOfSync")
    fun isRefreshUIOfSync(): Boolean {
        return TipStatusManager.isRefreshUIOfSync()
    }

    @JvmStatic
    @ApiAction(value = "action_isSyncing")
    fun isSyncing(): Boolean {
        return TipStatusManager.isSyncing()
    }

    @JvmStatic
    @ApiAction(value = "get_cloud_switch_state_on")
    fun isCloudSwitchOn(): Boolean {
        // Gives the same answer as CloudSyncApi.isCloudOn, since both read
        // TipStatusManager.isCloudOn.
        return TipStatusManager.isCloudOn()
    }

    @JvmStatic
    @ApiAction(value = "get_record_setting_activity_name")
    fun getRecordCloudSettingActivityName(): String {
        // Gives the fully qualified name, for example
        // com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity.
        return SettingRecordSyncActivity::class.java.name
    }

    /**
     * The activity in this package that asks for the cloud's permissions (the one the sync page
     * starts with action com.oplus.soundrecorder.openCloudSwitch); empty when there is none.
     */
    @JvmStatic
    @ApiAction(value = "get_cloud_permission_activity_name")
    fun getCloudPermissionActivityName(): String {
        val context = BaseApplication.getAppContext()
        // setPackage limits resolution to this app's own package, so an activity in another app
        // with the same action is never returned.
        val intent = Intent("com.oplus.soundrecorder.openCloudSwitch").setPackage(context.packageName)
        // Resolves with flags 0. When no activity matches, resolveActivity gives null and the
        // method returns an empty string.
        return context.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: ""
    }

    @JvmStatic
    @ApiAction(value = "checkNeedSyncFullRecovery")
    fun checkNeedSyncFullRecovery(): Boolean {
        return TipStatusManager.checkNeedSyncFullRecovery()
    }

    @JvmStatic
    @ApiAction(value = "check_sync_abnormal_stop")
    fun checkSyncAbnormalStop(context: Context): Boolean {
        DebugUtil.i(TAG, "checkSyncAbnormalStop")
        var result = false
        // Both conditions must hold: at least one item still needs syncing, and the last sync
        // result is in ABNORMAL_STOP_SYNC_CODES. For example, a count of 0 returns false whatever
        // the result code is.
        if (TipStatusManager.getNeedSyncCount() > 0 &&
            TipStatusManager.ABNORMAL_STOP_SYNC_CODES.contains(TipStatusManager.getSyncResult())
        ) {
            DebugUtil.i(TAG, "trig sync cloud onResume sync result in abnormal stop sync reason.")
            // Type 3 is triggered with the caller's context, and the method then reports true.
            CloudSyncActions.trigCloudSync(context, 3)
            result = true
        }
        return result
    }

    @JvmStatic
    @ApiAction(value = "get_cloud_sync_result")
    fun getCloudSyncResultCode(): Int {
        DebugUtil.i(TAG, "getCloudSyncResultCode")
        return TipStatusManager.getSyncResult()
    }
}
