/*
 * Fetches cloud-space upgrade info and shows an upgrade dialog for it. upgradeCloudSpace works in
 * order: it returns early if a dialog is already resumed, runs the cached login check and the
 * request from getUpgradeCloudDetail on the IO scope, then switches to the main dispatcher to call
 * showUpgradeCloudDialog. mUpgradeDialog is the shared state: it blocks a second dialog while one
 * is resumed, and releaseDialog dismisses and clears it after cancelling pending IO work. The
 * companion hook starts an immediate recovery sync when a switch change asks for it.
 */
package com.milelia.cloudkit.tipstatus.dialog

import com.heytap.cloudkit.libcommon.utils.CloudUtils
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.renlano.base.utils.DebugUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.heytap.cloudkit.libcommon.app.AppContextHolder
import cloudsync.CloudUpgradeHelper as CloudUpgradeHandler
import com.heytap.cloudkit.libpay.upgrade.ui.UpgradeDialogParams
import com.heytap.cloudkit.libpay.upgrade.ui.UpgradeDialogHost
import com.heytap.cloudkit.libpay.upgrade.ui.CloudUpgradeDialog

class CloudUpgradeHelper : CloudUpgradeHandler {
    private val TAG = "CloudUpgradeHelper"
    /**
     * The scope lives as long as the helper; releaseDialog cancels only its children, not the
     * scope, so later upgradeCloudSpace calls can still launch on it.
     */
    private val mIoCoroutine: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private var mUpgradeDialog: DialogFragment? = null

    companion object {
        @JvmStatic
        fun onSyncSwitchChanged(context: Context, syncNow: Boolean) {
            //通过SyncTriggerManager立即触发恢复
            if (syncNow) {
                SyncTriggerManager.getInstance(context).trigRecoveryNow()
            }
        }
    }

    /**
     * 获取云服务名片
     */
    private fun getUpgradeCloudDetail(): CloudGetUpgradeResponse? {
        val request = CloudGetUpgradeActivityRequest(0, 0, false)
        request.module = "recordData"
        // Any state whose value is above CLOSE's counts as on, so every non-closed switch state
        // sends true.
        request.switchStatus = CloudSynStateHelper.getSwitchState() > SwitchState.CLOSE.state
        var response: CloudGetUpgradeResponse? = null
        // Outside supported regions no request is made and null is returned, and
        // showUpgradeCloudDialog still gets that null as its response.
        if (CloudDeviceInfoUtil.isRegionSupport(AppContextHolder.appContext)) {
            CloudUtils.setUpgradeFlag(true)
            if (TextUtils.isEmpty(request.module)) {
                throw IllegalArgumentException("module must not be mull")
            }
            // This is a blocking network call; upgradeCloudSpace keeps it off the main thread by
            // calling it from the IO scope.
            response = CloudUpgradeRepository.getUpgradeInfo(request).data
        }
        return response
    }

    fun showUpgradeCloudDialog(context: Context, response: CloudGetUpgradeResponse?, manager: FragmentManager) {
        if (mUpgradeDialog?.isResumed == true) {
            //防止弹窗页面重影
            return
        }
        DebugUtil.i(TAG, "showUpgradeCloudDialog response $response")
        val params = UpgradeDialogParams()
        params.host = UpgradeDialogHost(context)
        params.response = response
        CloudUtils.setUpgradeFlag(true)
        mUpgradeDialog = CloudUpgradeDialog().apply {
            this.params = params
        }
        mUpgradeDialog?.show(manager, TAG)
    }

    override fun releaseDialog() {
        // Cancelling first stops an in-flight fetch from reaching the show step after this
        // release.
        mIoCoroutine.coroutineContext.cancelChildren()
        (mUpgradeDialog as? DialogFragment)?.dialog?.dismiss()
        mUpgradeDialog = null
    }

    override fun upgradeCloudSpace(context: Context, manager: FragmentManager?) {
        if (mUpgradeDialog?.isResumed == true) {
            //防止弹窗页面重影
            return
        }
        mIoCoroutine.launch {
            if (!CloudSynStateHelper.isLoginFromCache()) {
                DebugUtil.e(TAG, "upgradeCloudSpace: not login")
                return@launch
            }
            val response = getUpgradeCloudDetail()
            // The dialog is shown on the main thread, and a null manager drops the fetched
            // response without showing anything.
            withContext(Dispatchers.Main) {
                manager?.let {
                    showUpgradeCloudDialog(context, response, it)
                }
            }
        }
    }
}
