/*
 * Publishes whether the system folding-mode setting reads as closed, observing that
 * Settings.Global key only while the LiveData has active observers.
 */
package com.renlano.common.utils

import android.content.ContentResolver
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

class FoldStateLiveData : LiveData<Boolean>() {
    companion object{
        private const val TAG = "FoldStateLiveData"
        private const val OPLUS_SYSTEM_FOLDING_MODE = "oplus_system_folding_mode"
        // 折叠状态打开
        private const val SYSTEM_FOLDING_MODE_OPEN = 1
        // 折叠状态关闭
        private const val SYSTEM_FOLDING_MODE_CLOSE = 0
        private const val OPLUS_SOFTWARE_FOLD_REMAP_DISPLAY_DISABLED =
            "oplus.software.fold_remap_display_disabled"

        @JvmStatic
        fun hasFoldingClose(): Boolean {
            // A missing setting reads as -1, so only a stored 0 counts as closed.
            return Settings.Global.getInt(
                BaseApplication.getApplication().contentResolver,
                OPLUS_SYSTEM_FOLDING_MODE,
                -1
            ) == SYSTEM_FOLDING_MODE_CLOSE
        }
    }

    /**
     * Runs on the main looper, which setValue requires. The value is set only when it differs, so
     * unchanged readings do not re-notify observers.
     */
    private val contentObservable = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            val folding = hasFoldingClose()
            DebugUtil.d(TAG, "change to $folding")
            if (value != folding) {
                value = folding
            }
        }
    }

    private val contentResolver: ContentResolver = BaseApplication.getApplication().contentResolver

    /**
     * Registration does not emit by itself, so observers get a value once onChange first runs.
     * Passing false for notifyForDescendants limits this to the exact setting URI.
     */
    public override fun onActive() {
        contentResolver.registerContentObserver(
            Settings.Global.getUriFor(OPLUS_SYSTEM_FOLDING_MODE),
            false, contentObservable
        )
    }

    public override fun onInactive() {
        contentResolver.unregisterContentObserver(contentObservable)
    }

}
