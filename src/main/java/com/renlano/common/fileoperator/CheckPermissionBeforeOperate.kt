/*
 * Decides whether an operation must first ask for all-file access. When isEXP() is false, the
 * device runs Android R or later, and the permission is missing, it shows a dialog: accepting
 * opens the app's settings page and then calls onNext, declining calls onCancel. In every other
 * case it calls onCancel at once, which for CheckOperate means doing the operation now. Only the
 * latest dialog is kept for dismissal, and release clears the activity so later checks return
 * early.
 */
package com.renlano.common.fileoperator

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.permission.PermissionUtils

class CheckPermissionBeforeOperate(private var mActivity: Activity?) {

    private var allFileDialog: AlertDialog? = null
    private var mCallback: Callback? = null

    fun checkOpsPermission() {
        if (mActivity == null) {
            DebugUtil.d(TAG, "activity is null so return")
            return
        }
        if (!BaseUtil.isEXP() && BaseUtil.isAndroidROrLater() && !PermissionUtils.hasAllFilePermission()) {
            allFileDialog = PermissionDialogUtils.showPermissionAllFileAccessDialog(mActivity!!,
                object : PermissionDialogUtils.PermissionDialogListener {
                    override fun onClick(type: Int, success: Boolean, msg: ArrayList<String>?) {
                        if (success) {
                            // Settings are opened before onNext, so the callback only marks the
                            // work as pending until the user returns.
                            PermissionUtils.goToAppAllFileAccessConfigurePermissions(mActivity!!)
                            mCallback?.onNext()
                        } else {
                            mCallback?.onCancel()
                        }
                    }
                })
        } else {
            mCallback?.onCancel()
        }
    }

    fun dismissAllFileDialog() {
        allFileDialog?.dismiss()
        allFileDialog = null
    }

    fun release() {
        // The dialog is dismissed before the activity reference is dropped, so it is not left
        // showing on a released activity.
        dismissAllFileDialog()
        mActivity = null
        mCallback = null
    }

    fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    interface Callback {
        fun onNext()

        fun onCancel()
    }

    companion object {
        private const val TAG = "CheckPermissionBeforeOperate"
    }
}
