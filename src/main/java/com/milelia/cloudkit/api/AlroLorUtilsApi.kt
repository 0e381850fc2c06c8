/*
 * Exposes the cloud grant status and the cloud sync permission check as @ApiAction entry points,
 * each forwarding to AlroLorUtils. The grant getter and setter take the caller's context, while
 * the permission check and the clear call take none.
 */
package com.milelia.cloudkit.api

import android.content.Context

import com.milelia.cloudkit.utils.AlroLorUtils
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

import apiaction.ApiAction

object AlroLorUtilsApi {
    private const val TAG = "AlroLorUtilsApi"

    @JvmStatic
    @ApiAction(value = "action_is_cloud_granted")
    fun isStatementCloudGranted(context: Context): Boolean {
        DebugUtil.i(TAG, "isStatementCloudGranted")
        return AlroLorUtils.isStatementCloudGranted(context)
    }

    @JvmStatic
    @ApiAction(value = "action_set_cloud_status")
    fun setCloudGrantedStatus(context: Context) {
        DebugUtil.i(TAG, "setCloudGrantedStatus")
        AlroLorUtils.setCloudGrantedStatus(context)
    }

    /**
     * Whether the app holds the file access and audio read permissions that cloud sync needs.
     */
    @JvmStatic
    @ApiAction(value = "action_has_cloud_required_permission")
    fun hasCloudRequiredPermission(): Boolean {
        val context = BaseApplication.getAppContext()
        // Both checks must pass, and they run against the application context rather than a
        // caller's. Because && short-circuits, the store check runs only when file access passes.
        return AlroLorUtils.checkFileAccessPermission(context) && AlroLorUtils.checkStorePermission(context)
    }

    @JvmStatic
    @ApiAction(value = "action_clear_cloud_granted_status")
    fun clearCloudGrantedStatus() {
        DebugUtil.i(TAG, "clearCloudGrantedStatus")
        // Unlike the setter, clearing needs no Context from the caller.
        AlroLorUtils.clearCloudGrantedStatus()
    }
}
