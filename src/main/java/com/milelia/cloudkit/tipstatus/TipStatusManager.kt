/*
 * init subscribes to CloudSwitchStatusHelper and reads the current switch. After that, switch
 * changes, setNeedSyncCount and the onSyncStart/onSyncFinish calls from CloudSyncAgent each update
 * one field and call postStatus. postStatus derives a single tip state and posts it to the
 * LiveData. Listeners registered through registerCloudListener hear only on/off flips, not every
 * switch value.
 */
package com.milelia.cloudkit.tipstatus

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cloudtip.CloudTipStatus
import cloudtip.ICloudSwitchChangeListener
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.milelia.cloudkit.R
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-memory state of cloud sync for the home tips: the switch, whether a sync runs, how many
 * recordings wait and the last result, published through getTipStatusLiveData().
 */
object TipStatusManager : CloudSwitchStatusHelper.CloudSwitchStateChangeListener {
    private const val TAG = "TipStatusManager"
    private const val KEY_GUIDE_SHOWN = "key_cloud_guide_shown"

    /**
     * Results after which a sync stopped for a passing reason and is tried again on resume.
     */
    @JvmField
    val ABNORMAL_STOP_SYNC_CODES: List<Int> = listOf(
        SyncErrorCode.RESULT_NETWORK_ERROR,
        SyncErrorCode.RESULT_NO_NETWORK,
        SyncErrorCode.RESULT_NETWORK_TYPE_MISMATCH,
        SyncErrorCode.RESULT_POWER_SAVE,
        SyncErrorCode.RESULT_LOW_BATTERY,
        SyncErrorCode.RESULT_LOW_BATTERY_CHARGING,
        SyncErrorCode.RESULT_TEMPERATURE_HIGH
    )

    /**
     * Updated with postValue, so updates may come from any thread. Observers receive them on the
     * main thread, and posts made before delivery collapse into the last one.
     */
    private val tipStatusLiveData = MutableLiveData<CloudTipStatus?>()
    private val cloudListeners = CopyOnWriteArrayList<ICloudSwitchChangeListener>()

    @Volatile
    private var inited = false
    /**
     * Stored as SwitchState's int state; isCloudOn treats only values above CLOSE's state as on.
     */
    @Volatile
    private var syncSwitch = SwitchState.CLOSE.state
    @Volatile
    private var syncing = false
    @Volatile
    private var needSyncCount = 0
    /**
     * RESULT_DEFAULT (-1) means no run has finished yet, which keeps the sync tip entries empty.
     */
    @Volatile
    private var syncResult = SyncErrorCode.RESULT_DEFAULT

    @JvmStatic
    fun init() {
        // Repeated calls do nothing until release clears the flag.
        if (inited) return
        inited = true
        CloudSwitchStatusHelper.register()
        CloudSwitchStatusHelper.addListener(this)
        // Any value below CLOSE's state is raised to it, so it reads as off.
        syncSwitch = CloudSynStateHelper.getSwitchState(true).coerceAtLeast(SwitchState.CLOSE.state)
        // Publishes a first status at once, before any switch change or sync.
        postStatus()
    }

    @JvmStatic
    fun release() {
        CloudSwitchStatusHelper.removeListener(this)
        CloudSwitchStatusHelper.unregister()
        cloudListeners.clear()
        // syncing, needSyncCount and syncResult survive release, so a later init posts them again.
        inited = false
    }

    @JvmStatic
    fun getTipStatusLiveData(): LiveData<CloudTipStatus?> = tipStatusLiveData

    @JvmStatic
    fun isCloudOn(): Boolean = syncSwitch > SwitchState.CLOSE.state

    @JvmStatic
    fun getSyncSwitch(): Int = syncSwitch

    @JvmStatic
    fun isSyncing(): Boolean = syncing

    /** The tip needs redrawing while a sync runs or when it ended with a result. */
    @JvmStatic
    fun isRefreshUIOfSync(): Boolean = syncing || syncResult != SyncErrorCode.RESULT_DEFAULT

    @JvmStatic
    fun getNeedSyncCount(): Int = needSyncCount

    @JvmStatic
    fun setNeedSyncCount(count: Int) {
        needSyncCount = count
        postStatus()
    }

    @JvmStatic
    fun getSyncResult(): Int = syncResult

    @JvmStatic
    fun onSyncStart() {
        syncing = true
        postStatus()
    }

    @JvmStatic
    fun onSyncFinish(resultCode: Int) {
        DebugUtil.i(TAG, "onSyncFinish result=$resultCode")
        // Example: with the switch on, 44101 posts STATE_SYNC_FAILED and 0 posts
        // STATE_SYNC_SUCCESS.
        syncing = false
        syncResult = resultCode
        postStatus()
    }

    /**
     * The cloud guide is offered once, where cloud is supported and the switch is off.
     */
    @JvmStatic
    fun isNeedShowGuide(): Boolean {
        val context = BaseApplication.getAppContext() ?: return false
        if (!CloudSynStateHelper.isRegionCloudSupport() || isCloudOn()) return false
        val sp = PrefUtil.getSharedPreferences(context) ?: return false
        // The flag is written only after the region and switch checks pass, so a call while cloud
        // is on or unsupported does not use up the one showing; the first true answer marks it
        // shown.
        if (sp.getBoolean(KEY_GUIDE_SHOWN, false)) return false
        sp.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply()
        return true
    }

    @JvmStatic
    fun checkNeedSyncFullRecovery(): Boolean {
        val context = BaseApplication.getAppContext() ?: return false
        return isCloudOn() && RecordSyncChecker.checkNeedFullRecovery(context)
    }

    @JvmStatic
    fun toCloudSetting(context: Context?) {
        val ctx = context ?: BaseApplication.getAppContext() ?: return
        val intent = Intent(ctx, SettingRecordSyncActivity::class.java)
        // An Activity starts it in its own task; any other context needs NEW_TASK to start an
        // activity.
        if (ctx !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }

    @JvmStatic
    fun registerCloudListener(listener: ICloudSwitchChangeListener?) {
        // Null is ignored, and a listener already present is not added twice.
        listener?.let { cloudListeners.addIfAbsent(it) }
    }

    @JvmStatic
    fun unregisterCloudToggleListener(listener: ICloudSwitchChangeListener?) {
        listener?.let { cloudListeners.remove(it) }
    }

    @JvmStatic
    fun addCloudSwitchChangeListener(listener: CloudSwitchStatusHelper.CloudSwitchStateChangeListener) {
        CloudSwitchStatusHelper.addListener(listener)
    }

    @JvmStatic
    fun removeCloudSwitchChangeListener(listener: CloudSwitchStatusHelper.CloudSwitchStateChangeListener) {
        CloudSwitchStatusHelper.removeListener(listener)
    }

    override fun onCloudSwitchChanged(switchState: SwitchState) {
        val wasOn = isCloudOn()
        syncSwitch = switchState.state
        // Only an on/off flip notifies these listeners. CLOSE to OPEN_ONLY_WIFI calls
        // onToggle(true), while a change between two states above CLOSE only reposts the status.
        if (wasOn != isCloudOn()) {
            cloudListeners.forEach { it.onToggle(isCloudOn()) }
        }
        postStatus()
    }

    private fun postStatus() {
        // The first match wins: off hides everything else, then a running sync, then the last
        // result. For example, the switch turned off after a successful run gives STATE_CLOUD_OFF,
        // not STATE_SYNC_SUCCESS.
        val state = when {
            !isCloudOn() -> CloudTipStatus.STATE_CLOUD_OFF
            syncing -> CloudTipStatus.STATE_SYNCING
            syncResult == SyncErrorCode.RESULT_SUCCESS -> CloudTipStatus.STATE_SYNC_SUCCESS
            syncResult == SyncErrorCode.RESULT_DEFAULT -> CloudTipStatus.STATE_DEFAULT
            else -> CloudTipStatus.STATE_SYNC_FAILED
        }
        // While a sync runs or after its result, the entries are the home subtitle's sync tip:
        // the state text and the link that opens the status dialog.
        val context = BaseApplication.getAppContext()
        val entries = if (context != null && isRefreshUIOfSync()) {
            Pair(getStatusText(context, state, needSyncCount), context.getString(R.string.see_detail))
        } else {
            // Before any run finishes and while none runs, e.g. right after init, the entries stay
            // empty.
            Pair("", "")
        }
        tipStatusLiveData.postValue(CloudTipStatus(state, needSyncCount, entries))
    }

    @JvmStatic
    fun getStatusText(context: Context, state: Int, count: Int): String {
        val res = when (state) {
            CloudTipStatus.STATE_SYNCING -> R.string.cloud_sync_status_syncing
            CloudTipStatus.STATE_SYNC_SUCCESS -> R.string.cloud_sync_status_success
            CloudTipStatus.STATE_SYNC_FAILED -> R.string.cloud_sync_status_failed
            CloudTipStatus.STATE_CLOUD_OFF -> R.string.cloud_sync_status_off
            else -> R.string.cloud_sync_status_default
        }
        // count is passed as a format argument; texts that have no placeholder for it ignore it.
        return context.getString(res, count)
    }
}
