/*
 * Sets up cloud sync when the application is created: push is started first, then, only in the
 * main system, the sync SDK is configured and the account SDK and old switch fallback are wired
 * up. onApplicationCreate must store the application before calling the private init methods,
 * because they all read mApplication. initSync has to finish before CloudSyncManager is usable,
 * and its region result is published through sRegionSupportCloud. Account setup and the switch
 * fallback are skipped when the region check fails.
 */
package com.milelia.cloudkit

import accountsdk.AccountExtension
import android.app.Application
import com.heytap.cloudkit.libcommon.account.CloudInitParams
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.config.CloudEnv
import com.heytap.cloudkit.libcommon.config.CloudLogLevel
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.milelia.cloudkit.account.AccountBroadcastReceiver
import com.milelia.cloudkit.account.AccountCheckHelper
import com.milelia.cloudkit.account.CloudAccountAgentImpl
import com.milelia.cloudkit.push.CloudPushAgent
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.renlano.base.BaseApplication
import com.renlano.base.arms.ConfigModule
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.XORUtil

public class CloudSyncConfigModule : ConfigModule {
    private val TAG: String = "CloudSyncConfigModule"
    /**
     * Assigned first in onApplicationCreate; reading it before that throws, since it is lateinit.
     */
    private lateinit var mApplication: Application

    /**
     * sRegionSupportCloud is written only at the end of initSync, so it stays false when the
     * process is not the main system and initSync is skipped.
     */
    companion object {
        //当前区是否支持cloud
        var sRegionSupportCloud = false
    }

    override fun onApplicationCreate(application: Application) {
        mApplication = application
        DebugUtil.i(TAG, "application init cloudKit")
        // Runs before the main-system check, so push is started even in the clone system where
        // everything else returns early.
        CloudPushAgent.init(mApplication)
        if (!BaseApplication.sIsMainSystem) {
            DebugUtil.e(TAG, "cloudkit can't run in clone system")
            return
        }
        initSync() //完成后CloudSyncManager才可正常使用
        // The sync manager is already initialized at this point whatever the answer; only account
        // and old-switch setup depend on region support.
        if (!CloudSynStateHelper.isRegionCloudSupport()) {
            DebugUtil.e(TAG, "current area not support cloud")
            return
        }
        initAccount()
        setOldCloudSwitchCompat()
    }

    private fun initSync() {
        val onePlus = BaseUtil.isOnePlusExp()
        // Transfer limits: 2 files and 4 slices in parallel, at most 200 queued files, files
        // expire after 3 days, and at least 300 * 1024 * 1024 = 314,572,800 bytes of local space.
        // That product is computed as an Int before widening, which fits.
        val cloudConfig: CloudConfig =
                CloudConfig.Builder(mApplication).setAppId("")
                    .setAppPkgId(if (onePlus) "" else "")
                    .setAppKey(if (onePlus) "" else "")
                    .setAppSecretKey(if (onePlus) "" else "")
                    .setHost(
                        XORUtil.enOrDecrypt(
                            "",
                            3
                        )
                    ).setEnv(CloudEnv.RELEASE)
                    .setConsoleLogLevel(CloudLogLevel.LEVEL_NONE)
                    .setParallelFileCount(2).setParallelSliceCount(
                        4
                    ).setMaxWaitFileCount(200).setMinAvailableLocalSpace((300 * 1024 * 1024).toLong()).setFileExpiredDay(3)
                    .setCloudSupportRegionList(getSupportRegions())
                    .build()
        val manager =
                CloudSyncManager.getInstance()
        manager.init(
                cloudConfig,
                CloudInitParams(CloudAccountAgentImpl(mApplication))
        )
        // Read after init, so it reflects the region list passed in through the config.
        sRegionSupportCloud = CloudSyncManager.getInstance().isRegionCloudSupport
    }

    /**
     * Returns a new list on each call: one entry for non-EXP builds, one for isOnePlusExp builds,
     * eleven otherwise.
     */
    private fun getSupportRegions(): MutableList<String> {
        val regionList: MutableList<String> = ArrayList()
        if (!FeatureOption.OPLUS_VERSION_EXP) {
            regionList.add("")
            return regionList
        }
        if (BaseUtil.isOnePlusExp()) {
            regionList.add("")
            return regionList
        }
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        regionList.add("")
        return regionList
    }

    private fun initAccount() {
        val builder: AccountSDKConfig.Builder =
                AccountSDKConfig.Builder().context(mApplication).env(
                    AccountSDKConfig.ENV.ENV_RELEASE
                )
        // isForeground always reports false, while isShowAcPage reads
        // AccountCheckHelper.sShowLoginPage on each call, so later changes to that flag apply
        // without reinitializing.
        builder.mExtension = object : AccountExtension {
            override fun isForeground(): Boolean {
                return false
            }

            override fun isShowAcPage(): Boolean {
                DebugUtil.e(TAG, "isShowAcPage  ${AccountCheckHelper.sShowLoginPage}")
                return AccountCheckHelper.sShowLoginPage
            }
        }
        AccountAgentClient.get().init(
                builder.create()
        )
        // Registered only after the account client is initialized.
        AccountBroadcastReceiver.register(mApplication)
    }

    private fun setOldCloudSwitchCompat() {
        // The callback ignores its context, logs each query, and answers with the old-version
        // switch state.
        CloudKitSwitchCompatUtil.setCloudOldSwitchCompat { context ->
            val isOn =
                    CloudSynStateHelper.getSwitchStateOldVersion()
            DebugUtil.i(
                    TAG,
                    "query cloud switch state by old:$isOn",
                    true
            )
            isOn
        }
    }
}
