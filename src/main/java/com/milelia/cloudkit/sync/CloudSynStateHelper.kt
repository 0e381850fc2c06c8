/*
 * Reads and writes the cloud sync switch and answers login and cloud-support questions, mostly by
 * delegating to the cloud sync manager, the switch compat utility and the account manager
 * singleton. Switch states come back as plain ints: -1 when not logged in or unreadable, 0 when
 * the sync query fails, otherwise the state the manager reports. The older path reads the same
 * switch through a content provider call instead of the sync manager. Calls that need a context
 * take the application context from the base application rather than a parameter.
 */
package com.milelia.cloudkit.sync

import cloudstatus.CloudStatusUtil
import android.content.ContentProviderClient
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.CloudSyncConfigModule
import com.milelia.cloudkit.account.AccountManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

object CloudSynStateHelper {

    private const val TAG = "CloudSynStateHelper"

    /**
     * With autoLogin true, a failed cached-login check returns -1 before any query; passing false
     * skips that check. If the compat query's error is not a success, 0 is returned and the state
     * it carried is only logged. Otherwise the reported state is returned unchanged.
     */
    @JvmStatic
    fun getSwitchState(autoLogin: Boolean = true): Int {
        if (autoLogin && !isLoginFromCache()) {
            DebugUtil.i(TAG, "getSwitchState cloud is not login", true)
            return -1
        }
        with(CloudSyncManager.getInstance().getSyncSwitchCompat()) {
            if (this.cloudKitError.isSuccess) {
                return this.switchState
            } else {
                DebugUtil.i(TAG, "getSwitchState Cloud synchronous not successful ${this.switchState}", true)
                return 0
            }
        }
    }

    /**
     * 兼容旧版本的接口,读取OCloudStatus中的开关状态
     */
    @JvmStatic
    fun getSwitchStateOldVersion(): Int {
        // Stays -1 when there is no app context, the status provider is unavailable, no client can
        // be acquired, the call throws, or it returns no bundle.
        var switchState = -1
        BaseApplication.getAppContext()?.let {
            if (!CloudStatusUtil.isAvailable(it)) {
                return@let
            }
            val cloudStatusKey = "key_sync_switch_state"
            if (TextUtils.isEmpty(cloudStatusKey) || !CloudStatusUtil.isAvailable(it)) {
                DebugUtil.w("CloudStatusHelper", "query context null or key null")
                return@let
            }

            val uri = Uri.parse("content://ocloudstatus/cloud_status")
            if (uri != null) {
                val extra = Bundle().apply {
                    putString("module", "record")
                    putString("key", cloudStatusKey)
                    putBoolean("fromServer", false)
                }
                var result: Bundle? = null
                if (CloudStatusUtil.isAvailable(it)) {
                    var provider: ContentProviderClient? = null
                    try {
                        val resolver = it.contentResolver
                        if (resolver == null) {
                            DebugUtil.w(
                                "CloudStatusHelper", "doRemoteCall error by contentResolver null"
                            )
                        } else {
                            // An unstable client is used so that a crash in the provider's process
                            // does not take this process down. It must be closed, which the
                            // finally block does on every path.
                            provider = resolver.acquireUnstableContentProviderClient(uri)
                            if (provider == null) {
                                DebugUtil.w(
                                    "CloudStatusHelper", "doRemoteCall error by ContentProviderClient null"
                                )
                            } else {
                                // Any exception from the remote call is caught below and only
                                // logged, leaving result null so the state stays -1.
                                result = provider.call("get_cloud_status", null, extra)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        DebugUtil.w("CloudStatusHelper", "doRemoteCall error : " + e.message)
                    } finally {
                        provider?.close()
                    }
                }
                // Bundle.getInt returns 0 when the key is absent, so a returned bundle without the
                // key reads as 0, not -1.
                result?.let { bundle ->
                    switchState = bundle.getInt(cloudStatusKey)
                }
                DebugUtil.i(
                    "CloudStatusHelper",
                    "query  key: $cloudStatusKey value : $switchState"
                )
            }
        }
        return switchState
    }

    /**
     * 设备是否支持云
     */
    @JvmStatic
    fun isSupportSwitch(): Boolean {
        // Only the success flag of the compat result is used; its error detail is dropped.
        return CloudKitSwitchCompatUtil.isSupportSwitch(BaseApplication.getAppContext()).isSuccess
    }

    @JvmStatic
    fun setSyncSwitch(switchState: Int, autoLogin: Boolean = true): CloudKitError {
        // Maps 0, 1 and 2 to closed, open on all networks and open on Wi-Fi only. Any other value,
        // for example 5 or -1, falls back to closed. autoLogin is passed to the manager unchanged.
        val state = when (switchState) {
            0 -> SwitchState.CLOSE
            1 -> SwitchState.OPEN_ALL
            2 -> SwitchState.OPEN_ONLY_WIFI
            else -> SwitchState.CLOSE
        }
        return CloudSyncManager.getInstance().setSyncSwitch(state, autoLogin)
    }

    @JvmStatic
    fun isLogin(): Boolean{
        return AccountManager.sAccountManager.isLogin(BaseApplication.getAppContext())
    }

    @JvmStatic
    fun isLoginFromCache(): Boolean {
        return AccountManager.sAccountManager.isLoginFromCache(BaseApplication.getAppContext())
    }

    @JvmStatic
    fun isRegionCloudSupport(): Boolean {
        // True only when both the config module's region flag and the main-system flag are set.
        return CloudSyncConfigModule.sRegionSupportCloud && BaseApplication.sIsMainSystem
    }
}
