/*
 * Gathers static helpers used across the app: Android version checks, list paging, storage paths,
 * build and device-brand checks, and local broadcasts. Each version check is backed by a lazy
 * value, so Build.VERSION.SDK_INT is compared once and the cached answer is returned after that.
 * The members that reach RecordManager first create its shared instance under a lock on the
 * RecordManager class if none exists yet, so they can be called in any order. Storage paths come
 * from AddonAdapterCompatUtil, and the in-call UI check keeps its first answer in a field for the
 * life of the process.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.TextUtils

import flavor.RecordManager

import app.recorder.log.AppLog

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.File

object BaseUtil {

    /**
     * Package whose enabled state the in-call UI check looks up.
     */
    private const val PACKAGE_INCALLUI = "com.android.incallui"

    /**
     * Default page size; getPageItems falls back to it when given a size of zero or less.
     */
    const val PAGE_SIZE_100 = 100
    const val PAGE_SIZE_500 = 500
    const val TAG = "BaseUtil"

    @JvmStatic
    fun isAndroidNOrLater(): Boolean = isAndroidNOrLaterLazy.value
    /**
     * Computed on the first call only; the SDK level does not change while the process runs, so
     * the cached result stays correct.
     */
    private val isAndroidNOrLaterLazy = lazy {
        Build.VERSION.SDK_INT >= 24
    }

    @JvmStatic
    fun isAndroidN_MR1OrLater(): Boolean = isAndroidN_MR1OrLaterLazy.value
    private val isAndroidN_MR1OrLaterLazy = lazy {
        Build.VERSION.SDK_INT >= 25
    }

    @JvmStatic
    fun isAndroidQOrLater(): Boolean = isAndroidQOrLaterLazy.value
    private val isAndroidQOrLaterLazy = lazy {
        Build.VERSION.SDK_INT >= 29
    }

    @JvmStatic
    fun isAndroidQ(): Boolean = isAndroidQLazy.value
    private val isAndroidQLazy = lazy {
        Build.VERSION.SDK_INT == 29
    }

    @JvmStatic
    fun isAndroidROrLater(): Boolean = isAndroidROrLaterLazy.value
    private val isAndroidROrLaterLazy = lazy {
        // Greater than 29 is the same as at least 30.
        Build.VERSION.SDK_INT > 29
    }

    @JvmStatic
    fun isAndroidSOrLater(): Boolean = isAndroidSOrLaterLazy.value
    private val isAndroidSOrLaterLazy = lazy {
        Build.VERSION.SDK_INT > 30
    }

    @JvmStatic
    fun isAndroidTOrLater(): Boolean = isAndroidTOrLaterLazy.value
    private val isAndroidTOrLaterLazy = lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    @JvmStatic
    fun isAndroidUOrLater(): Boolean = isAndroidUOrLaterLazy.value
    private val isAndroidUOrLaterLazy = lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

    @JvmStatic
    fun isAndroidVOrLater(): Boolean = isAndroidVOrLaterLazy.value
    private val isAndroidVOrLaterLazy = lazy {
        // Greater than 34 is the same as at least 35.
        Build.VERSION.SDK_INT > 34
    }

    @JvmStatic
    fun isAndroidJELLY_BEAN_MR1OrLater(): Boolean = isAndroidJELLY_BEAN_MR1OrLaterLazy.value
    private val isAndroidJELLY_BEAN_MR1OrLaterLazy = lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
    }

    @JvmStatic
    fun isAndroidOOrLater(): Boolean = isAndroidOOrLaterLazy.value
    private val isAndroidOOrLaterLazy = lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    @JvmStatic
    fun getConfigFromSystem(attr: String): String? {
        // The property is returned as read, possibly null, after being logged under the attribute
        // name.
        val brand = OSDKCompatUtils.getFeatureProperty(attr)
        DebugUtil.i(TAG, "$attr: $brand")
        return brand
    }

    @JvmStatic
    val packageName: String
        get() {
            // Double-checked creation: the outer test skips the lock once an instance exists, and
            // the inner test stops two threads that both saw null from each creating one.
            if (RecordManager.instance == null) {
                synchronized(RecordManager::class) {
                    if (RecordManager.instance == null) {
                        RecordManager.instance = RecordManager()
                    }
                }
            }
            return RecordManager.instance!!.getPackageName()
        }

    /**
     * Returns page curPage, counted from 0. Example with 250 items and pageSize 100: page 2 begins
     * at 200, its end of 300 is capped to 250, so items 200 to 249 come back; page 3 begins at
     * 300, past the end, so an empty list comes back.
     */
    @JvmStatic
    fun <T> getPageItems(list: List<T>, curPage: Int, pageSize: Int): List<T> {
        var size = pageSize
        if (size <= 0) {
            size = PAGE_SIZE_100
        }
        val maxSize = list.size
        val pageBegin = curPage * size
        // Also covers an empty list, whose size of 0 puts any page start at or past the end.
        if (pageBegin >= maxSize) {
            return ArrayList()
        }
        // With curPage 0 this means the whole list fits in one page, so the list itself is
        // returned rather than a copy.
        if (maxSize <= size) {
            return list
        }
        // curPage+1 to make sure the max count.
        val pageEnd = ((curPage + 1) * size).let { end ->
            if (end > maxSize) maxSize else end
        }
        val dstList = mutableListOf<T>()
        for (i in pageBegin until pageEnd) {
            dstList.add(list[i])
        }
        return dstList
    }

    @JvmStatic
    fun getSDCardStorageDir(context: Context?): String {
        // Prefers the external SD card directory, then the primary external storage directory, and
        // returns an empty string when neither is available.
        return AddonAdapterCompatUtil.getExternalSdDirectory(context)?.path ?:
        AddonAdapterCompatUtil.getExternalStorageDirectory()?.path ?: ""
    }

    @JvmStatic
    fun getPhoneStorageFile(context: Context?): File? {
        return AddonAdapterCompatUtil.getInternalSdDirectory(context)
    }

    @JvmStatic
    fun getPhoneStorageDir(context: Context?): String? {
        // Null when no internal directory is reported.
        return AddonAdapterCompatUtil.getInternalSdDirectory(context)?.path
    }

    @JvmStatic
    fun isApkInDebug(context: Context): Boolean {
        var isAppDebug = false
        try {
            val manifestInfo = context.applicationInfo
            // Tests the debuggable bit of the manifest flags; if reading them throws, false is
            // returned.
            isAppDebug = manifestInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            //nothing;
        }
        return isAppDebug
    }

    @JvmStatic
    fun isEXP(): Boolean {
            return FeatureOption.OPLUS_VERSION_EXP
        }

    @JvmStatic
    fun isLightOS(): Boolean {
            return FeatureOption.OPLUS_SYSTEM_LIGHT_0S_FUNCTION
        }

    @JvmStatic
    fun isExpRSA4(): Boolean {
        if (RecordManager.instance == null) {
            synchronized(RecordManager::class) {
                if (RecordManager.instance == null) {
                    RecordManager.instance = RecordManager()
                }
            }
        }
        // A null region gives false; otherwise the feature check runs only for regions other than
        // "domestic".
        return RecordManager.instance!!.region?.let {
            !it.equals("domestic", ignoreCase = true) &&
                    OS12FeatureUtil.isRSA4_0_PET()
        } ?: false
    }

    @JvmStatic
    fun isOPPO(): Boolean {
            if (RecordManager.instance == null) {
                synchronized(RecordManager::class) {
                    if (RecordManager.instance == null) {
                        RecordManager.instance = RecordManager()
                    }
                }
            }
            // Only Build.BRAND decides the result, matched case-insensitively against a fixed
            // brand string; a null brand gives false.
            val brand = Build.BRAND
            AppLog.d("CommonFlavor", "isOPPO: brand = $brand", false)
            return "oppo".equals(brand, ignoreCase = true)
        }

    @JvmStatic
    fun isRealme(): Boolean {
            if (RecordManager.instance == null) {
                synchronized(RecordManager::class) {
                    if (RecordManager.instance == null) {
                        RecordManager.instance = RecordManager()
                    }
                }
            }
            val brand = Build.BRAND
            AppLog.d("CommonFlavor", "isRealme: brand = $brand", false)
            return "realme".equals(brand, ignoreCase = true)
        }

    @JvmStatic
    fun isOnePlus(): Boolean {
            if (RecordManager.instance == null) {
                synchronized(RecordManager::class) {
                    if (RecordManager.instance == null) {
                        RecordManager.instance = RecordManager()
                    }
                }
            }
            return RecordManager.instance!!.isOnePlus()
        }

    @JvmStatic
    fun isOnePlusExp(): Boolean {
            // Outside export builds this returns false without touching RecordManager.
            if (FeatureOption.OPLUS_VERSION_EXP) {
                if (RecordManager.instance == null) {
                    synchronized(RecordManager::class) {
                        if (RecordManager.instance == null) {
                            RecordManager.instance = RecordManager()
                        }
                    }
                }
                if (RecordManager.instance!!.isOnePlus()) {
                    return true
                }
            }
            return false
        }

    /**
     * Judge whether the OnePlus company theme should be kept.
     *
     */
    @JvmStatic
    val isKeepOnePlusCompanyTheme: Boolean
        get() {
            // Any other device gets false. For the rest, export builds and API levels up to 32
            // keep the theme; a non-export build on API 33, for example, takes the feature flag
            // instead.
            if (!isOnePlus()) {
                DebugUtil.w(TAG, "isKeepOnePlusCompanyTheme,current is not oneplus ")
                return false
            }
            return if (!isEXP() && Build.VERSION.SDK_INT > 32) { // non-export builds above API 32 follow the feature flag
                FeatureOption.getHasOnePlusCompanyFeature()
            } else true
        }

    /**
     * Answer of the first in-call UI check, null until then; it is never recomputed, so a null
     * context on that first call fixes it at false.
     */
    private var sIsOplusIncalluiEnabled: Boolean? = null

    fun isOplusIncalluiEnabledForExp(context: Context?): Boolean {
        if (sIsOplusIncalluiEnabled == null) {
            sIsOplusIncalluiEnabled = isSystemAppEnabledForExp(context, PACKAGE_INCALLUI)
        }
        return sIsOplusIncalluiEnabled ?: false
    }

    fun isSystemAppEnabledForExp(context: Context?, packageName: String): Boolean {
        if(context == null || TextUtils.isEmpty(packageName)){
            DebugUtil.w(TAG, "isSystemAppEnabledForExp return true for context is null or package name is null!")
            return false
        }
        var appInfo: ApplicationInfo? = null
        DebugUtil.w(TAG, "isSystemAppEnabledForExp method begin!")
        try {
            // Throws when the package is not installed; the exception is logged and appInfo stays
            // null, which gives false below.
            appInfo = context.packageManager.getApplicationInfo(packageName, 1048576)
        } catch (e: Exception) {
            DebugUtil.w(TAG, "isSystemAppEnabledForExp : e = ${e.message}")
        }
        // True only when the package info was found and its enabled flag is set.
        val result = appInfo?.enabled == true
        DebugUtil.w(TAG, "isSystemAppEnabledForExp : $result packageName : $packageName")
        return result
    }

    @JvmStatic
    fun sendLocalBroadcast(context: Context, intent: Intent){
        // Delivers the intent only to receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

}
