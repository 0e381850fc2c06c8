/*
 * Both getters go through one lookup of the package's ApplicationInfo with GET_META_DATA and fall
 * back to the default when the package or its bundle is missing.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Reads the <meta-data> an installed package declares on its application; a missing package or
 * key gives false or 0.
 */
object MetaDataUtils {

    private const val TAG = "MetaDataUtils"

    @JvmStatic
    fun getMetaDataBoolean(context: Context, packageName: String, key: String): Boolean =
        metaData(context, packageName)?.getBoolean(key, false) ?: false

    @JvmStatic
    fun getMetaDataInt(context: Context, packageName: String, key: String): Int =
        metaData(context, packageName)?.getInt(key, 0) ?: 0

    private fun metaData(context: Context, packageName: String): Bundle? {
        return try {
            // Without the GET_META_DATA flag the bundle would stay null.
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            // Other exceptions are not caught here and reach the caller.
            DebugUtil.w(TAG, "metaData: $packageName not installed")
            null
        }
    }
}
