/*
 * An invisible proxy activity requests permissions and reports the outcome as its result code. It
 * is started through RequestPermissionProxy, launches the system request on first creation, and
 * finishes with OK, CANCELED or 1. When the permissions cannot be requested, onResume shows a
 * PermissionDialogUtils dialog with this activity as listener. A positive click opens app
 * settings, and hasClickOnOk decides the result when the user returns; it survives recreation
 * through the saved state.
 */
package com.renlano.common.permission

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.renlano.base.BaseActivity
import com.renlano.common.R
import com.renlano.common.permission.PermissionDialogUtils.PermissionDialogListener
import com.renlano.common.task.ActivityTaskUtils

class PermissionProxyActivity : BaseActivity(), PermissionDialogListener {
    companion object {
        /**
         * parseResult hands back the raw code: RESULT_OK (-1), RESULT_CANCELED (0), or 1 for
         * partial media access.
         */
        class RequestPermissionProxy : ActivityResultContract<Array<String>, Int>() {
            override fun createIntent(context: Context, input: Array<String>): Intent {
                val intent = Intent(context, PermissionProxyActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra(EXTRA_PERMISSIONS, input)
                return intent
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Int {
                return resultCode
            }
        }

        const val EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS"
    }

    /**
     * The permissions are read lazily from the launch intent; a missing extra gives an empty
     * array.
     */
    private val permissions by lazy {
        intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: arrayOf()
    }

    private var hasClickOnOk = false

    private var permissionDialog: Dialog? = null

    /**
     * The launcher is registered as a field initializer, so registration happens before the
     * activity starts, as the result API requires.
     */
    private val requestMultiplePermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        PermissionUtils.putRequestPermissions(permissions)
        // all is true on an empty result map, so an empty request ends with RESULT_OK.
        if (result.values.all { it }) {
            setResult(Activity.RESULT_OK)
        } else {
            if (PermissionUtils.hasOnlyReadVisualUserSelectedPermission()) {
                // 仅授予了部分媒体访问权限
                setResult(1)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        }
        finish()
    }

    /**
     * Transitions are suppressed; when ActivityTaskUtils.isEmptyExcludeSelf() is true, the whole
     * task is removed instead of only this activity.
     */
    override fun finish() {
        overridePendingTransition(0, 0)
        if (with(ActivityTaskUtils) { isEmptyExcludeSelf() }) {
            finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

    override fun onBackPress(permissionType: Int) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onClick(
        permissionType: Int, hasClickOnOk: Boolean, permissions: java.util.ArrayList<String>?
    ) {
        this.hasClickOnOk = hasClickOnOk
        // After settings open, onResume decides the result on return because hasClickOnOk is now
        // true.
        if (hasClickOnOk) {
            PermissionUtils.goToAppSettingConfigurePermissions(this@PermissionProxyActivity, permissions)
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun navigationBarColor(): Int {
        return R.color.navigation_bar_transparent_color
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        // Skipping on recreation keeps a second system request from being launched.
        if (savedInstanceState != null) return // 恢复实例时不再申请权限

        if (!PermissionUtils.cannotRequestPermissions(this, permissions)) {
            requestMultiplePermissions.launch(permissions)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionDialog?.dismiss()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        hasClickOnOk = savedInstanceState.getBoolean("hasClickOnOk", false)
    }

    /**
     * The checks run in order: read-images permission wins first, then a return from settings
     * cancels, and only otherwise is the dialog refreshed.
     */
    override fun onResume() {
        super.onResume()
        if (isFinishing) return
        if (PermissionUtils.hasReadImagesPermission()) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (hasClickOnOk) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            // The previous dialog is dismissed before a new one is shown, so resumes never stack
            // dialogs; showPermissionsDialog may return null.
            permissionDialog?.dismiss()
            if (PermissionUtils.cannotRequestPermissions(this, permissions)) {
                permissionDialog = PermissionDialogUtils.showPermissionsDialog(this, this, permissions)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("hasClickOnOk", hasClickOnOk)
    }
}
