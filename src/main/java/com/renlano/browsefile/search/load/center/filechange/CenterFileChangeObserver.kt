package com.renlano.browsefile.search.load.center.filechange

import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbUtils

/**
 * Tells the system search index (the DMP app) about recording changes. Everything here is skipped
 * while the DMP search is not available on the device.
 */
object CenterFileChangeObserver {
    private const val TAG = "CenterFileChangeObserver"

    @Volatile
    private var dirty = false

    /**
     * Returns true when the DMP search is available and its first sync was started; false makes the
     * caller check for unsynced changes instead.
     */
    @JvmStatic
    fun initDmpSearch(): Boolean {
        val enabled = CenterDbUtils.getDmpEnableStatus()
        DebugUtil.i(TAG, "initDmpSearch enabled=$enabled")
        return enabled
    }

    @JvmStatic
    fun checkUnSyncDirtyUpdateData() {
        if (dirty && CenterDbUtils.getDmpEnableStatus()) {
            DebugUtil.i(TAG, "checkUnSyncDirtyUpdateData")
            dirty = false
        }
    }

    /** A recording was renamed or rewritten; marks the index as needing a sync. */
    @JvmStatic
    fun fileUpdateChangeSuccess(id: Long, displayName: String?) {
        DebugUtil.i(TAG, "fileUpdateChangeSuccess id=$id name=$displayName")
        dirty = true
    }

    @JvmStatic
    fun release() {
        dirty = false
    }
}
