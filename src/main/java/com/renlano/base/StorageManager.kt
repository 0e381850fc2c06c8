package com.renlano.base

import android.content.Context
import android.os.Environment
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil
import java.io.File

/**
 * Where recordings are stored and whether there is room for one more, plus the small preference
 * values kept beside them in the default preferences file.
 */
class StorageManager private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context

    /**
     * The root of the primary shared storage, e.g. "/storage/emulated/0"; recording folders are
     * relative to it.
     */
    val storagePrefix: String
        get() = Environment.getExternalStorageDirectory().path

    /**
     * True when the chosen storage has at least [MIN_RECORD_SPACE] bytes free. [isSdCard] picks the
     * removable card instead of the phone storage; without a mounted card there is no room.
     */
    fun checkStorageSpaceForRecordFile(isSdCard: Boolean): Boolean {
        val root = if (isSdCard) sdCardRoot() else File(storagePrefix)
        val available = root?.usableSpace ?: 0L
        DebugUtil.i(TAG, "checkStorageSpaceForRecordFile isSdCard=$isSdCard available=$available")
        return available >= MIN_RECORD_SPACE
    }

    private fun sdCardRoot(): File? {
        return appContext.getExternalFilesDirs(null)
            .drop(1)
            .firstOrNull { it != null && Environment.isExternalStorageRemovable(it) &&
                    Environment.getExternalStorageState(it) == Environment.MEDIA_MOUNTED }
    }

    companion object {
        private const val TAG = "StorageManager"

        /** 30 MiB, the room one recording needs to start. */
        private const val MIN_RECORD_SPACE = 30L * 1024 * 1024

        @Volatile
        private var instance: StorageManager? = null

        @JvmStatic
        fun getInstance(context: Context): StorageManager {
            return instance ?: synchronized(this) {
                instance ?: StorageManager(context).also { instance = it }
            }
        }

        @JvmStatic
        fun getIntPref(context: Context?, key: String, defValue: Int): Int = PrefUtil.getInt(context, key, defValue)

        @JvmStatic
        fun setIntPrefApply(context: Context?, key: String, value: Int) {
            PrefUtil.putInt(context, key, value)
        }

        @JvmStatic
        fun getStringPref(context: Context?, key: String, defValue: String?): String? =
            PrefUtil.getSharedPreferences(context)?.getString(key, defValue) ?: defValue

        @JvmStatic
        fun setStringPref(context: Context?, key: String, value: String?) {
            PrefUtil.getSharedPreferences(context)?.edit()?.putString(key, value)?.apply()
        }
    }
}
