/*
 * Decides whether the external center search can be used, and converts recorder file paths into
 * the relative paths and bucket ids used with it. Usability combines a feature flag, a recorder
 * check, an in-memory status string and the center package's enabled state. The status starts as
 * available and changes only through saveDmpEnableStatus. The storage base directory and the
 * double-char strategy flag are cached in fields for the process lifetime, while synced media info
 * is kept as a string preference.
 */
package com.renlano.browsefile.search.load.center

import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.common.utils.EnableAppUtil
import com.renlano.common.utils.RecordModeUtil

object CenterDbUtils {

    private const val DMP_SYNCED_MEDIA_INFO = "dmp_synced_media_info"

    private var recorderBaseDir: String? = null
    /**
     * Any value other than DMP_ENABLE_STATUS_AVAILABLE, null included, makes getDmpEnableStatus
     * return false.
     */
    private var dmpEnableStatus: String? = DMP_ENABLE_STATUS_AVAILABLE

    const val DMP_ENABLE_STATUS_AVAILABLE = "available"
    const val DMP_ENABLE_STATUS_FATAL = "fatal"

    /**
     * -1 means not yet computed. After the first read it stays 0 or 1, so a package update later
     * in the same process is not seen.
     */
    private var mTempSupportDoubleCharStrategy = -1

    val isCenterSearchUsable: Boolean
        get() = isCenterSearchUsableByFeature && checkCenterAppEnable()

    val isCenterSearchUsableByFeature: Boolean
        get() = !FeatureOption.OPLUS_VERSION_EXP && checkRecorderAppEnable() && getDmpEnableStatus()

    val isSupportDoubleCharStrategy: Boolean
        get() {
            if (mTempSupportDoubleCharStrategy == -1) {
                mTempSupportDoubleCharStrategy = if (isVersionNameAbove("1.0.5", CenterDbConstant.CENTER_DMP_PKG_NAME)) 1 else 0
            }
            return mTempSupportDoubleCharStrategy == 1
        }

    @JvmStatic
    fun getRelativePathFromData(path: String?): String {
        if (path.isNullOrBlank()) {
            return ""
        }
        if (recorderBaseDir.isNullOrBlank()) {
            // Resolved on first use and cached. The literal is the fallback when no phone storage
            // directory is returned.
            recorderBaseDir = BaseUtil.getPhoneStorageDir(BaseApplication.getAppContext()) ?: "/storage/emulated/0"
        }
        var relativePath = path.replace(recorderBaseDir!!, "")
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.removePrefix("/")
        }
        // Searching from index 6 skips any slash at index 5 or lower. For
        // /storage/emulated/0/Music/Recordings/a.mp3, stripping gives Music/Recordings/a.mp3, the
        // first match is at 16, and the result is Music/Recordings. With no such slash, the
        // untouched input path is returned, not the stripped one.
        return relativePath.indexOf("/", 6).let {
            if (it != -1) relativePath.substring(0, it) else path
        }
    }

    fun getSyncedMediaInfo(): String? {
        return StorageManager.getStringPref(BaseApplication.getAppContext(), DMP_SYNCED_MEDIA_INFO, null)
    }

    fun isVersionNameAbove(version: String, packageName: String): Boolean {
        val appVersion = AppUtil.getAppVersion(packageName)
        // A missing or empty installed version counts as not above. Equal versions count as above,
        // so 1.0.5 passes against 1.0.5.
        return if (!appVersion.isNullOrEmpty()) {
            compareVersionName(appVersion, version) >= 0
        } else {
            false
        }
    }

    fun getDmpEnableStatus(): Boolean {
        return DMP_ENABLE_STATUS_AVAILABLE == dmpEnableStatus
    }

    fun saveDmpEnableStatus(status: String?) {
        dmpEnableStatus = status
    }


    @JvmStatic
    fun calBucketByRelativePath(relativePath: String): String? {
        // Trailing slashes are part of each key. Standard Recordings and the bare Recordings
        // folder both give 1, and any other cleaned path gives null.
        return when (RecordModeUtil.cleanRelativePath(relativePath)) {
            "Music/Recordings/Standard Recordings/",
            "Music/Recordings/",
            -> "1"
            "Music/Recordings/Interview Recordings/",
            -> "2"
            "Music/Recordings/Meeting Recordings/",
            -> "3"
            "Music/Recordings/Call Recordings/",
            -> "4"
            else -> null
        }
    }

    fun saveSyncedMediaInfo(info: String?) {
        StorageManager.setStringPref(BaseApplication.getAppContext(), DMP_SYNCED_MEDIA_INFO, info)
    }

    private fun checkRecorderAppEnable(): Boolean {
        return OS12FeatureUtil.isSuperSoundRecorderEpicEffective()
    }

    private fun checkCenterAppEnable(): Boolean {
        return EnableAppUtil.isAppInstallEnabled(BaseApplication.getAppContext(), CenterDbConstant.CENTER_DMP_PKG_NAME) == 3
    }

    /**
     * Compares dot-separated segments in order, using only each segment's leading digits. A
     * missing, non-numeric or too-long segment counts as 0. So 1.0.5-beta equals 1.0.5, 1.0 equals
     * 1.0.0, and 1.1 is above 1.0.5 because 1 beats 0 at the second segment.
     */
    private fun compareVersionName(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val q = y.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (p != q) return p.compareTo(q)
        }
        return 0
    }
}
