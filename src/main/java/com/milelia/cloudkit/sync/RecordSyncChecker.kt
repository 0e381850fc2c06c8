/*
 * Decides whether a sync may run by checking login, the sync switch and the network in one call,
 * and storage permissions, power-save mode, battery temperature and level, and free space in
 * another. Each call returns a SyncCheckResult with the code of the first failing check, or the
 * no-argument result when all pass. Battery data are read from the sticky battery-changed
 * broadcast. Two elapsed-realtime stamps in shared preferences are also compared: one limits full
 * recovery to once an hour, and the other tells whether the last entry fell within the past hour.
 */
package com.milelia.cloudkit.sync

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import android.os.SystemClock
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.sync.bean.SyncCheckResult
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.milelia.cloudkit.utils.AlroLorUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.PrefUtil
import com.renlano.base.utils.StorageUtil

object RecordSyncChecker {
    const val TAG = "CloudSyncChecker"

    //the min time to update data
    const val TIME_HALF_ONE_SECONDS = 500

    /**
     * This constant and the next are battery level thresholds despite their names: 10 while
     * charging and 20 otherwise. They are compared with the raw level extra, which is not divided
     * by scale.
     */
    const val BATTERY_CHARGING_MIN_TEMP = 10

    const val BATTERY_UN_CHARGING_MIN_TEMP = 20

    //40℃
    const val BATTERY_MAX_TEMPERATURE = 40

    //300M
    const val LOCAL_MIN_SPACE = 300 * 1024 * 1024L

    /**
     * 检查登录状态、云同步开关和网络状态
     */
    @JvmStatic
    fun checkCloudSwitchState(context: Context, fromServer: Boolean = true): SyncCheckResult {
        // The order of the checks decides which code is reported: not logged in 100003, switch
        // query failed 44104, switch closed 44103, no network 44101, Wi-Fi-only switch with a
        // non-matching network 44102.
        if (!CloudSynStateHelper.isLoginFromCache()) {
            return SyncCheckResult(100003)
        }
        val switchState: Int
        // With fromServer false, the switch is read from TipStatusManager's stored value and no
        // query is made, so 44104 cannot occur.
        if (fromServer) {
            val syncSwitchResult = CloudSyncManager.getInstance().getSyncSwitchCompat()
            DebugUtil.d(TAG, "checkSwitchState\uff1a  getSyncSwitchResult:$syncSwitchResult", true)
            if (!syncSwitchResult.cloudKitError.isSuccess) {
                DebugUtil.e(TAG, "checkSwitchState\uff1a error ${syncSwitchResult.cloudKitError}")
                return SyncCheckResult(44104)
            }
            switchState = syncSwitchResult.switchState
        } else {
            switchState = TipStatusManager.getSyncSwitch()
        }
        if (switchState == SwitchState.CLOSE.state) {
            DebugUtil.i(TAG, "checkSwitchState: switch closed ")
            return SyncCheckResult(44103)
        }
        val netState = NetworkUtils.getNetState(context)
        // A net state of 0 counts as no network. Below, only net state 1 satisfies the Wi-Fi-only
        // switch; for example, a Wi-Fi-only switch with net state 2 gives 44102.
        if (netState == 0) {
            DebugUtil.i(TAG, "getNetState: no network ", true)
            return SyncCheckResult(44101)
        }
        if (switchState == SwitchState.OPEN_ONLY_WIFI.state && netState != 1) {
            DebugUtil.i(TAG, "checkSwitchState\uff1a netState is not match,netState: $netState", true)
            return SyncCheckResult(44102)
        }
        return SyncCheckResult()
    }

    /**
     * Codes in check order: permission 44100, power save 46000, temperature 46003, low level while
     * charging 46002, low level while not charging 46001, storage 44109.
     */
    @JvmStatic
    fun checkSyncPreconditionsMet(context: Context, cloudWork: Boolean = false): SyncCheckResult {
        val checkPermission = checkPermission(context)
        if (!checkPermission.success()) {
            return checkPermission
        }
        if (isPowerSaveMode(context)) {
            DebugUtil.e(TAG, "power saving mode")
            return SyncCheckResult(46000)
        }
        val batteryInfo = getBatteryInfo(context)
        DebugUtil.i(TAG, "get battery info is:$batteryInfo", true)
        // When no battery broadcast is available, all battery checks are skipped rather than
        // failing.
        if (batteryInfo != null) {
            // 电池温度单位为0.1℃
            val highTempError =
                !CloudSyncAgent.getInstance().ignoreCheckHighTemperature && batteryInfo.temperature > 400
            if (highTempError) {
                DebugUtil.e(TAG, "battery temperature more than 40")
                return SyncCheckResult(46003)
            }
            // A full battery counts as charging. An unknown status (-1) counts as not charging, so
            // the stricter threshold of 20 applies.
            val isCharging = (batteryInfo.chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING
                    || batteryInfo.chargeStatus == BatteryManager.BATTERY_STATUS_FULL)

            // Example: charging at level 15 passes, while unplugged at level 15 fails with 46001.
            // A missing level extra (-1) fails in either case.
            if (isCharging && batteryInfo.batteryLevel < BATTERY_CHARGING_MIN_TEMP) {
                DebugUtil.e(TAG, "battery is charging, battery level is less than 10")
                return SyncCheckResult(46002)
            }

            if (!isCharging && batteryInfo.batteryLevel < BATTERY_UN_CHARGING_MIN_TEMP) {
                DebugUtil.e(TAG, "battery is not charging, battery level is less than 20")
                return SyncCheckResult(46001)
            }
        }
        // Free space is checked only when cloudWork is true.
        if (cloudWork && !isLocalStorageAvailable(context)) {
            DebugUtil.e(TAG, " local storage less $LOCAL_MIN_SPACE")
            return SyncCheckResult(44109)
        }
        return SyncCheckResult()
    }

    /**
     * 检测网络是否可用
     */
    @JvmStatic
    fun hasInternetConnect(context: Context): Boolean {
        return NetworkUtils.getNetState(context) != 0
    }

    @JvmStatic
    fun checkPermission(context: Context): SyncCheckResult {
        // Both the storage permission and the file-access permission must pass; either one missing
        // yields 44100.
        if (!AlroLorUtils.checkStorePermission(context)
            || !AlroLorUtils.checkFileAccessPermission(context)
        ) {
            DebugUtil.e(TAG, "check permission error")
            return SyncCheckResult(44100)
        }
        return SyncCheckResult()
    }

    @JvmStatic
    fun isLocalStorageAvailable(context: Context): Boolean {
        // LOCAL_MIN_SPACE is 314,572,800; exactly that amount passes because the test is >=.
        return StorageUtil.getAvailableSpace(context) >= LOCAL_MIN_SPACE
    }

    @JvmStatic
    fun isPowerSaveMode(context: Context): Boolean {
        val powerManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isPowerSaveMode
    }

    @JvmStatic
    fun getBatteryInfo(context: Context): BatteryInfo? {
        // Registering a null receiver returns the current sticky battery intent without
        // subscribing, so nothing needs unregistering. The result is null when no such intent
        // exists.
        val batteryStatus =
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (batteryStatus != null) {
            with(BatteryInfo()) {
                // Each missing extra falls back to -1 (false for low battery), matching the field
                // defaults.
                batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE,
                    -1)
                lowBattery =
                    batteryStatus.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW,
                        false)
                chargeStatus =
                    batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
                        -1)
                temperature =
                    batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
                        -1)
                // Returns from getBatteryInfo itself, not just from the with block.
                return this
            }
        }
        return null
    }

    //last full recovery time
    const val SP_KEY_LAST_FULL_RECOVERY_TIME = "sp_key_last_full_recovery_time"

    /**
     * 1小时可以拉起全量恢复
     */
    @JvmStatic
    fun checkNeedFullRecovery(appContext: Context): Boolean {
        // Returns false when preferences are unavailable, so no recovery starts.
        val sp = PrefUtil.getSharedPreferences(appContext)
        if (sp != null) {
            val lastScanTime = sp.getLong(SP_KEY_LAST_FULL_RECOVERY_TIME, 0)
            val currentInterTime = SystemClock.elapsedRealtime() - lastScanTime
            // 0 means no recovery was recorded, so it runs. Otherwise more than 3,600,000 ms must
            // have passed. Both times come from elapsedRealtime, so they compare only within one
            // boot; a negative interval means the time was stored before a reboot, so it runs.
            return lastScanTime == 0L || currentInterTime < 0 || currentInterTime > 60 * 60 * 1000
        }
        return false
    }

    @JvmStatic
    fun updateFullRecoveryTime(appContext: Context) {
        // Stores the current elapsed realtime that checkNeedFullRecovery compares against. commit
        // writes synchronously. Without preferences nothing is saved, and because
        // checkNeedFullRecovery then also returns false, recovery does not run either.
        val sp = PrefUtil.getSharedPreferences(appContext)
        if (sp != null) {
            sp.edit()?.apply {
                putLong(SP_KEY_LAST_FULL_RECOVERY_TIME, SystemClock.elapsedRealtime()).commit()
            }
        }
    }

    /**
     * 上次进入时间是否在1小时内
     */
    @JvmStatic
    fun checkLastEnterInOneHour(appContext: Context): Boolean {
        // key_last_enter_time is only read here; a value of 0 or below means no entry was recorded
        // and gives false.
        val sp = PrefUtil.getSharedPreferences(appContext)
        if (sp != null) {
            var lastEnterTime = sp.getLong("key_last_enter_time", 0)
            if (lastEnterTime <= 0) {
                DebugUtil.i(TAG, "checkLastEnterInOneHour  lastEnterTime <= 0,return false", true)
                return false
            }
            // abs turns a negative difference, from a stamp larger than the current elapsed time,
            // into its magnitude, so it is range-checked like a positive one.
            val interTime = Math.abs(SystemClock.elapsedRealtime() - lastEnterTime)
            DebugUtil.i(
                TAG,
                "checkLastEnterInOneHour  intervalTime ${(SystemClock.elapsedRealtime() - lastEnterTime)}",
                true
            )
            // True only for 500 ms ≤ interval < 3,600,000 ms; for example, 200 ms gives false and
            // 10 minutes gives true.
            if (interTime >= TIME_HALF_ONE_SECONDS && interTime < 60 * 60 * 1000) {
                DebugUtil.i(TAG, "checkLastEnterInOneHour  return true", true)
                return true
            }
        }
        return false
    }

    /**
     * 提供简单的数据类，包含电量、是否在充电和电池温度信息。
     */
    class BatteryInfo {
        // 当前电量
        var batteryLevel = -1

        // 电量度量
        var scale = -1

        var lowBattery = false

        // 充电状态
        var chargeStatus = -1

        // 电池当前温度
        var temperature = -1

        override fun toString(): String {
            return "BatteryInfo(batteryLevel=$batteryLevel, scale=$scale, lowBattery=$lowBattery, chargeStatus=$chargeStatus, temperature=$temperature)"
        }
    }

}
