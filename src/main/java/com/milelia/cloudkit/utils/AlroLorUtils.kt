/*
 * Stores and reads whether the cloud statement permission has been granted, as an int preference
 * under one key, and wraps two storage permission checks. The set and clear methods write
 * PERMISSION_APPLIED or PERMISSION_NOT_APPLY, and each logs the value read back through
 * isStatementCloudGranted.
 */
package com.milelia.cloudkit.utils

import android.content.Context
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FunctionOption
import java.util.Date

object AlroLorUtils {
    const val TAG = "PermissionUtils"

    private const val CLOUD_PERMISSION = "cloud_permission"
    private const val FIRST_APPLY_PERMISSION_CLOUD = "first_apply_permission_cloud"

    private const val PERMISSION_NOT_APPLY = 0
    private const val PERMISSION_APPLIED = 1

    @JvmStatic
    fun clearCloudGrantedStatus() {
        StorageManager.setIntPrefApply(BaseApplication.getAppContext(), FIRST_APPLY_PERMISSION_CLOUD, PERMISSION_NOT_APPLY)
        DebugUtil.d(
            CLOUD_PERMISSION, "clearCloudGrantedStatus in ${Date()}," +
                    " and cloud permission is open${isStatementCloudGranted(BaseApplication.getAppContext())}"
        )
    }

    @JvmStatic
    fun isStatementCloudGranted(context: Context): Boolean {
        // If the key was never written, it defaults to 1, the same as PERMISSION_APPLIED, so where
        // isSupportBradeDor is true it reads as granted until clearCloudGrantedStatus writes 0.
        val alroLorDefault = if (FunctionOption.isSupportBradeDor()) 1 else PERMISSION_NOT_APPLY
        return PERMISSION_APPLIED == StorageManager.getIntPref(
            context.applicationContext,
            FIRST_APPLY_PERMISSION_CLOUD,
            alroLorDefault
        )
    }

    @JvmStatic
    fun setCloudGrantedStatus(context: Context) {
        StorageManager.setIntPrefApply(context.applicationContext, FIRST_APPLY_PERMISSION_CLOUD, PERMISSION_APPLIED)
        DebugUtil.d(
            CLOUD_PERMISSION, "setCloudGrantedStatus in ${Date()}," +
                    " and cloud permission is open${isStatementCloudGranted(BaseApplication.getAppContext())}"
        )
    }

    @JvmStatic
    fun checkFileAccessPermission(context: Context): Boolean {
        return PermissionUtils.hasAllFilePermission()
    }

    @JvmStatic
    fun checkStorePermission(context: Context?): Boolean {
        // The result depends only on whether audio read permission is held.
        return PermissionUtils.hasReadAudioPermission()
    }
}
