/*
 * askOrOpenSync rechecks every condition from the top each time it runs, so after each grant the
 * callback simply calls it again and the next missing step is asked for. The order is storage
 * permission, all-files access, sign-in, then the guide dialog. Each step either comes back
 * through onRequestPermissionsResult or onActivityResult, or closes the page.
 */
package com.milelia.cloudkit.sync.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libguide.CloudSyncGuideDialogBuilder
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.milelia.cloudkit.account.AccountBean
import com.milelia.cloudkit.account.AccountManager
import com.milelia.cloudkit.account.IAccountInfoCallback
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.utils.AlroLorUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils

/**
 * Started by the sync switch (action com.oplus.soundrecorder.openCloudSwitch) when a permission
 * that sync needs is missing: asks for the audio files permission, then for access to all files,
 * and once both are given opens sync as the switch does (sign-in, then the guide); a refusal
 * closes the page.
 */
class AlroLorActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "AlroLorActivity"
        private const val REQUEST_STORE = 1
        private const val REQUEST_FILE_ACCESS = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation a request or the settings page may still be
        // pending, and its result arrives through the callbacks.
        if (savedInstanceState == null) {
            askOrOpenSync()
        }
    }

    private fun askOrOpenSync() {
        when {
            !AlroLorUtils.checkStorePermission(this) -> PermissionUtils.requestPermissions(
                this, arrayOf(PermissionUtils.READ_AUDIO_PERMISSION()), REQUEST_STORE)
            // Opens the system page for all-files access of this package, addressed as
            // package:<packageName>.
            !AlroLorUtils.checkFileAccessPermission(this) -> startActivityForResult(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.fromParts("package", packageName, null)),
                REQUEST_FILE_ACCESS)
            // A cached login skips the sign-in request.
            CloudSynStateHelper.isLoginFromCache() -> openSync()
            else -> AccountManager.sAccountManager.reqSignInAccount(applicationContext, object : IAccountInfoCallback {
                override fun onComplete(account: AccountBean) {
                    DebugUtil.i(TAG, "reqSignInAccount login == ${account.isLogin}")
                    // Either the returned account or the cache, which reqSignInAccount has just
                    // rewritten, is enough to open sync; otherwise the page closes.
                    if (account.isLogin || CloudSynStateHelper.isLoginFromCache()) openSync() else finish()
                }
            })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The outcome is read from the current permission state, not from grantResults or
        // requestCode. A grant continues the chain; a refusal closes the page.
        if (AlroLorUtils.checkStorePermission(this)) askOrOpenSync() else finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the all-files request is answered; other request codes leave the page as it is.
        if (requestCode == REQUEST_FILE_ACCESS) {
            if (AlroLorUtils.checkFileAccessPermission(this)) askOrOpenSync() else finish()
        }
    }

    private fun openSync() {
        CloudSyncGuideDialogBuilder(this).apply {
            entrance = CloudSyncGuideDialogBuilder.Entrance.SETTING
            themeColorAttr = com.garberex.appcompat.R.attr.couiColorPrimary
            switchState = SwitchState.OPEN_ONLY_WIFI
            // On success the grant is stored through AlroLorUtils; the page closes after either
            // outcome.
            resultListener = { error: CloudKitError ->
                if (error.isSuccess) {
                    AlroLorUtils.setCloudGrantedStatus(applicationContext)
                } else {
                    DebugUtil.w(TAG, "openSync error $error")
                }
                finish()
            }
        }.show()
    }
}
