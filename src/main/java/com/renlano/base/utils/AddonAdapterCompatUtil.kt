/*
 * Exposes storage, device-type, user-handle and background-restriction queries as static calls
 * that each forward unchanged to the StorageManager2 singleton. No method adds logic, caching or
 * error handling, so nulls, exceptions and return values are exactly those of StorageManager2. The
 * object gives Java callers one entry point through @JvmStatic.
 */
package com.renlano.base.utils

import android.content.Context
import android.os.RemoteException
import android.os.UserHandle

import java.io.File

import addon.StorageManager2

/**
 * 屏蔽设备差异工具类
 */
object AddonAdapterCompatUtil {
    @JvmStatic
    @Throws(RemoteException::class)
    fun addBackgroundRestrictedInfo(packageName: String, pkgList: List<String>) {
        StorageManager2.getInstance().addBackgroundRestrictedInfo(packageName, pkgList)
    }

    @JvmStatic
    fun getVirtualcommDeviceType(context: Context): Int {
        return StorageManager2.getInstance().getVirtualcommDeviceType(context)
    }

    @JvmStatic
    fun isMultiSystemUserHandle(userHandle: UserHandle): Boolean {
        return StorageManager2.getInstance().isMultiSystemUserHandle(userHandle)
    }

    /**
     * The Context may be null and is passed on as is; StorageManager2 alone decides how a null
     * context is handled.
     */
    @JvmStatic
    fun isVolumeMounted(context: Context?, mountPoint: String): Boolean {
        return StorageManager2.getInstance().isVolumeMounted(context, mountPoint)
    }

    @JvmStatic
    fun getExternalPath(context: Context?): String {
        return StorageManager2.getInstance().getExternalPath(context)
    }

    /**
     * The nullable File and String results of these SD-card helpers are passed straight through,
     * so callers must handle null themselves.
     */
    @JvmStatic
    fun getExternalSdDirectory(context: Context?): File? {
        return StorageManager2.getInstance().getExternalSdDirectory(context)
    }

    @JvmStatic
    fun getExternalSdState(context: Context?): String? {
        return StorageManager2.getInstance().getExternalSdState(context)
    }

    @JvmStatic
    fun getExternalStorageDirectory(): File? {
        return StorageManager2.getInstance().getExternalStorageDirectory()
    }

    @JvmStatic
    fun getInternalPath(context: Context?): String {
        return StorageManager2.getInstance().getInternalPath(context)
    }

    @JvmStatic
    fun getInternalSdDirectory(context: Context?): File? {
        return StorageManager2.getInstance().getInternalSdDirectory(context)
    }

    @JvmStatic
    fun getInternalSdState(context: Context?): String? {
        return StorageManager2.getInstance().getInternalSdState(context)
    }

    @JvmStatic
    fun getOplusOSVERSION(): Int {
        return StorageManager2.getInstance().getOplusOSVERSION()
    }

    @JvmStatic
    fun isExternalSdMounted(context: Context?): Boolean {
        return StorageManager2.getInstance().isExternalSdMounted(context)
    }

    @JvmStatic
    fun isInternalSdMounted(context: Context?): Boolean {
        return StorageManager2.getInstance().isInternalSdMounted(context)
    }

}
