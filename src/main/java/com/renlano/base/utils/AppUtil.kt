/*
 * Answers package-manager and settings questions about this app and others: version strings,
 * whether an app or intent handler exists, boolean or integer manifest metadata, and whether an
 * app falls outside a secure-setting whitelist. Every method is a stateless static lookup. The
 * package-manager lookups run through BaseApplication's app context and catch their failures,
 * falling back to an empty string, false or -1.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.text.TextUtils

import com.renlano.base.BaseApplication

object AppUtil {
    private const val TAG = "AppUtil"
    /**
     * Secure-setting key read as an int; only the value 1 makes isBreathModeNotContainApp consult
     * the whitelist.
     */
    const val IS_BREATH_MODE = "op_breath_mode_status"
    /**
     * Secure-setting key whose string value holds the whitelisted package names.
     */
    const val BREATH_MODE_WHITE_LIST = "light_zen_white_string"

    @JvmStatic
    fun getAppName(): String {
        val appName = BaseApplication.getAppContext().packageName
        DebugUtil.i(TAG, "AppName->$appName")
        return appName
    }

    @JvmStatic
    fun getAppVersion(): String {
        return getAppVersion(BaseApplication.getAppContext().packageName)
    }

    @JvmStatic
    fun getAppVersion(appPackage: String?): String {
        // Stays empty when the package manager is null or the package is not found.
        var appVersion = ""
        try {
            val context = BaseApplication.getAppContext()
            val packageManager = context.packageManager ?: return appVersion
            @Suppress("DEPRECATION")
            val packageInfo = packageManager.getPackageInfo(appPackage!!,
                    PackageManager.GET_META_DATA)
            appVersion = packageInfo.versionName
            DebugUtil.i(TAG, "packageInfo.appVersion->$appVersion")
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(TAG, e.message)
        }
        return appVersion
    }

    @JvmStatic
    fun getAppVersionName(): CharSequence {
        var appVersion: CharSequence = ""
        try {
            val context = BaseApplication.getAppContext()
            @Suppress("DEPRECATION")
            val packageInfo = context.packageManager.getPackageInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            // The result stays empty unless the application metadata has both a versionCommit and
            // a versionDate entry.
            val metaData = packageInfo.applicationInfo.metaData
            if (metaData != null) {
                val versionCommit = metaData["versionCommit"]
                val versionDate = metaData["versionDate"]
                if (versionCommit != null && versionDate != null) {
                    // Joins versionName, commit and date with underscores after stripping the
                    // underscores inside each part. For example, versionName 1.0_rc, commit ab_12
                    // and date 7 give 1.0rc_ab12_7, so the only underscores left are the
                    // separators.
                    appVersion = TextUtils.concat(fixString(packageInfo.versionName), "_",
                            fixString(versionCommit.toString()), "_", fixString(versionDate.toString()))
                    DebugUtil.i(TAG, "packageInfo.versionName->${packageInfo.versionName}")
                    DebugUtil.i(TAG, "versionCommit.toString()->$versionCommit")
                    DebugUtil.i(TAG, "versionDate.toString()->$versionDate")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(TAG, e.message)
        }
        return appVersion
    }

    @JvmStatic
    private fun fixString(string: String?): CharSequence {
        // A null input becomes an empty sequence rather than the text null.
        return string?.replace("_", "") ?: ""
    }

    @JvmStatic
    fun isActionSupport(action: String?, action1: String?): Boolean {
        // If either string is empty, the method returns false before any package-manager query.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(action1)) {
            return false
        }
        var list: List<ResolveInfo>? = null
        try {
            val packageManager = BaseApplication.getAppContext().packageManager
            // The intent is built from action1; MATCH_DEFAULT_ONLY limits results to activities
            // that accept implicit launches through the default category.
            list = packageManager.queryIntentActivities(
                    Intent(action1), PackageManager.MATCH_DEFAULT_ONLY)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "isActionSupport : e", e)
        }

        // Returns true only when the query succeeded and found at least one activity; an exception
        // leaves the list null, which yields false.
        return !(list == null || list.isEmpty())
    }

    /**
     * App是否已经安装
     * @param appPackage 应用包名
     * @return 安装与否的结果
     */
    @JvmStatic
    fun isAppInstalled(appPackage: String): Boolean {
        if (TextUtils.isEmpty(appPackage)) {
            return false
        }
        var packageInfo: PackageInfo? = null
        try {
            val packageManager = BaseApplication.getAppContext().packageManager
            packageInfo = packageManager.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES)
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "isNoteInstalledAndVersionEnough : e = ", e)
            return false
        }
        return if (packageInfo != null) {
            // Returns true only when the installed package reports the same name that was
            // requested.
            return appPackage == packageInfo.packageName
        } else {
            DebugUtil.e(TAG, "isNoteInstalledAndVersionEnough packageInfo is null return false ")
            false
        }
    }

    @JvmStatic
    fun metaDataEquals(packageName: String?, metaDataName: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        var applicationInfo: ApplicationInfo? = null
        try {
            applicationInfo = BaseApplication.getAppContext().packageManager
                    .getApplicationInfo(packageName!!, PackageManager.GET_META_DATA)
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "metaDataEquals : e", throwable)
        }
        if (applicationInfo == null) {
            DebugUtil.e(TAG, "metaDataEquals applicationInfo is null return false ")
            return false
        }
        // Reads the entry as a boolean, so a missing Bundle, a missing key or a non-boolean value
        // all give false.
        val metaDataValue: Boolean = applicationInfo.metaData?.getBoolean(metaDataName) ?: false
        DebugUtil.d(TAG, "metaDataEquals metaDataValue is $metaDataValue")
        return metaDataValue
    }

    @JvmStatic
    fun metaDataInt(packageName: String, metaDataName: String): Int {
        if (packageName.isEmpty()) {
            return -1
        }
        val value = try {
            val metaSet = BaseApplication.getAppContext().packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA).metaData
            // The value -1 covers an empty package name, missing metadata, a missing key and any
            // lookup exception, so callers cannot tell these cases apart from a stored -1.
            metaSet?.getInt(metaDataName, -1) ?:-1
        } catch (ex: Exception) {
            -1
        }
        return value
    }

    /**
     * 是否在息屏护眼模式下不包含的app
     */
    @JvmStatic
    fun isBreathModeNotContainApp(context: Context, packageName: String): Boolean {
        val cr = context.contentResolver
        val inMode = Settings.Secure.getInt(cr, IS_BREATH_MODE, 0)
        DebugUtil.i(TAG, "isBreathModeNotContain,inMode=$inMode")
        if (inMode == 1) {
            val whiteListStr = Settings.Secure.getString(cr, BREATH_MODE_WHITE_LIST) ?: ""
            DebugUtil.i(TAG, "isBreathModeNotContain,packageName=$packageName, whiteListStr=$whiteListStr")
            // Splits on every run of characters other than letters, digits, underscore and dot, so
            // "com.a.b; com.c.d" yields com.a.b and com.c.d. Returns true when the package name
            // matches none of the entries exactly.
            return !whiteListStr.split(Regex("[^A-Za-z0-9_.]+")).contains(packageName)
        } else {
            // Outside the mode, no app counts as excluded.
            return false
        }
    }

    /**
     * 获取便签的包名
     */
    @JvmStatic
    fun getNotesPackageName(): String {
        // Picks between two fixed notes package names using a BaseUtil check; whether that package
        // is installed is not checked.
        return if (BaseUtil.isOnePlusExp()) {
            "com.ixlalor.note"
        } else {
            "com.coloros.note"
        }
    }

}
