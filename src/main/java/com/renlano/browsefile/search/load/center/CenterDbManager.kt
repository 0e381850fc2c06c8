package com.renlano.browsefile.search.load.center

import android.net.Uri
import android.os.Bundle
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.databean.SearchInsertBean

/**
 * Talks to the system search index (IndexProvider of the DMP app) for the "recorder" index. The
 * index is told which media ids were added, changed or removed; it then reads the rows from this
 * app's SearchCenterProvider. Every call answers false when the index is absent or refuses.
 */
object CenterDbManager {
    private const val TAG = "CenterDbManager"
    private const val KEY_IDS = "ids"
    private const val KEY_CODE = "code"
    private const val KEY_STATUS = "status"

    private val indexUri: Uri = Uri.parse("content://${CenterDbConstant.IndexProvider.INDEX_PROVIDER_AUTHORITY}")

    /**
     * Asks the index to add or refresh [list], in pages of PROVIDER_UPDATE_PAGE_SIZE. An empty list
     * counts as done. With [checkUsable] nothing is sent while the center search is unusable.
     */
    @JvmStatic
    fun insertOrUpdateDmp(list: List<SearchInsertBean>?, checkUsable: Boolean): Boolean {
        if (list.isNullOrEmpty()) return true
        if (checkUsable && !CenterDbUtils.isCenterSearchUsable) return false
        return list.map { it.id }.chunked(CenterDbConstant.PROVIDER_UPDATE_PAGE_SIZE).all {
            callIndex(CenterDbConstant.IndexProvider.CALL_METHOD_ADD, idsExtras(it)) != null
        }
    }

    /** Asks the index to drop the rows of [mediaIds]; an empty list counts as done. */
    @JvmStatic
    fun deleteByMediaId(mediaIds: List<Long>?, checkUsable: Boolean): Boolean {
        if (mediaIds.isNullOrEmpty()) return true
        if (checkUsable && !CenterDbUtils.isCenterSearchUsable) return false
        return mediaIds.chunked(CenterDbConstant.PROVIDER_UPDATE_PAGE_SIZE).all {
            callIndex(CenterDbConstant.IndexProvider.CALL_METHOD_DELETE, idsExtras(it)) != null
        }
    }

    /** Asks the index to rebuild the whole recorder index from SearchCenterProvider. */
    @JvmStatic
    fun notifyDmpAllSync(): Boolean {
        val extras = Bundle().apply {
            putInt(CenterDbConstant.IndexProvider.CALL_PARAM_VERSION, CenterDbConstant.Version.RECORDER_RESOURCE_VERSION)
        }
        return callIndex(CenterDbConstant.IndexProvider.CALL_METHOD_UPDATE, extras) != null
    }

    /** Reads the index's state and keeps its enable status; null when the index does not answer. */
    @JvmStatic
    fun getDmpConfigInfo(): Bundle? {
        val info = callIndex(CenterDbConstant.IndexProvider.CALL_METHOD_INFO, null) ?: return null
        info.getString(KEY_STATUS)?.takeIf { it.isNotBlank() }?.let { CenterDbUtils.saveDmpEnableStatus(it) }
        return info
    }

    private fun idsExtras(ids: List<Long>) = Bundle().apply {
        putLongArray(KEY_IDS, ids.toLongArray())
        putInt(CenterDbConstant.IndexProvider.CALL_PARAM_VERSION, CenterDbConstant.Version.RECORDER_RESOURCE_VERSION)
    }

    /** The answer of the index for [method], or null on failure or a non-success code. */
    private fun callIndex(method: String, extras: Bundle?): Bundle? {
        return try {
            val result = BaseApplication.getAppContext().contentResolver
                .call(indexUri, method, CenterDbConstant.PROVIDER_INDEX, extras)
            val code = result?.getInt(KEY_CODE, CenterDbConstant.ResultCode.CODE_SUCCESS)
            DebugUtil.i(TAG, "call $method code=$code")
            if (result != null && code == CenterDbConstant.ResultCode.CODE_SUCCESS) result else null
        } catch (e: Exception) {
            DebugUtil.w(TAG, "call $method failed: ${e.message}")
            null
        }
    }
}
