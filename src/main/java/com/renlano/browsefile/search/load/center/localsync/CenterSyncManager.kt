/*
 * Compares the current full media list with the list last recorded as synced and pushes only the
 * differences to CenterDbManager. doReveal sorts the input by descending id and encodes it the
 * same way as the stored string. When the new string is blank or differs from the stored one, it
 * takes one of three paths: a first sync when nothing is stored, deleting every stored id when the
 * new list is empty, or a merge-style diff of the two sorted lists. The stored string is replaced
 * only after the database calls report success.
 */
package com.renlano.browsefile.search.load.center.localsync

import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbManager
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.browsefile.search.load.center.databean.SearchInsertBean

object CenterSyncManager {
    private const val TAG = "CenterSyncManager"

    private fun calculateNewSyncStr(totalList: List<SearchInsertBean>?): String? {
        return if (totalList.isNullOrEmpty()) {
            null
        } else {
            // The input is already sorted by doReveal, so keeping its order lets this string be
            // compared directly with the stored one.
            val storageList = CenterLocalStorageManager.createStorageItemList(totalList, sort = false)
            CenterLocalStorageBean(storageList).toString()
        }
    }

    /**
     * Walks both descending-id lists with one index each, like a merge. For example, current ids
     * 9, 5, 3 and saved ids 9, 7, 3 with equal times: 9 matches, 7 goes to deleteList, 5 goes to
     * syncList, and 3 matches.
     */
    private fun diffList(dmpTotalList: List<SearchInsertBean>, savedList: List<CenterLocalStorageItem>,
                         syncList: MutableList<SearchInsertBean>, deleteList: MutableList<Long>) {
        var oldIndex = 0
        var newIndex = 0
        var oldItem = getCurItem(dmpTotalList, oldIndex)
        var curSaveItem = getCurItem(savedList, newIndex)
        while (oldItem != null || curSaveItem != null) {
            // An exhausted list reads as -1, so all remaining items of the other list fall into
            // the insert or delete branch; this relies on real ids being greater than -1.
            val originID = oldItem?.id ?: -1L
            val savedId = curSaveItem?.mediaId ?: -1L
            val diff = originID.compareTo(savedId)
            when {
                diff == 0 -> {
                    val originUpdateTime = oldItem?.date_modified
                    val savedUpdateTime = curSaveItem?.lastModify
                    // A matching id with a different time counts as a changed item.
                    if (originUpdateTime != savedUpdateTime && oldItem != null) {
                        syncList.add(oldItem)
                    }
                    oldItem = getCurItem(dmpTotalList, ++oldIndex)
                    curSaveItem = getCurItem(savedList, ++newIndex)
                }
                diff > 0 -> { // 新增
                    //insert
                    syncList.add(oldItem!!)
                    oldItem = getCurItem(dmpTotalList, ++oldIndex) // 让老列表前移
                }
                else -> { // 删除
                    deleteList.add(curSaveItem!!.mediaId)
                    curSaveItem = getCurItem(savedList, ++newIndex) // 让新列表前移
                }
            }
        }
    }

    private fun diffListAndSync(dmpTotalList: List<SearchInsertBean>, savedList: List<CenterLocalStorageItem>) : Boolean {
        val syncList = mutableListOf<SearchInsertBean>() //改名或者新增的list一次，删除一次
        val deleteList = mutableListOf<Long>()
        diffList(dmpTotalList, savedList, syncList, deleteList)
        if (syncList.isNotEmpty() || deleteList.isNotEmpty()) {
            // Both calls must return true. Because of && short-circuiting, the delete call is
            // skipped when the insert fails. When no differences are found, the result is false.
            if (CenterDbManager.insertOrUpdateDmp(syncList, false) && CenterDbManager.deleteByMediaId(deleteList, false)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null for an index past the end, which is how diffList detects an exhausted list.
     */
    private fun <T> getCurItem(dmpTotalList: List<T>, pos: Int): T? {
        var curItem: T? = null
        try {
            curItem = dmpTotalList[pos]
        } catch (e: Exception) {
            DebugUtil.d(TAG, "getCurItem: pos is $pos, error is ${e.message}")
        }
        return curItem
    }

    private fun sortTotalList(totalList: List<SearchInsertBean>?): List<SearchInsertBean>? {
        return if (totalList.isNullOrEmpty()) {
            null
        } else {
            val list = totalList.toMutableList()
            if (list.size > 1) {
                // Descending id order, the same order used by diffList and by the stored list.
                list.sortWith { o1, o2 -> compareValues(o2.id, o1.id) }
            }
            list
        }
    }

    fun doReveal(totalList: List<SearchInsertBean>?, callDmpSyncWhenEmpty: Boolean) {
        val sortedList = sortTotalList(totalList)
        val newSaveMediaStr = calculateNewSyncStr(sortedList) // 计算最新保存的媒体记录列表
        val savedMediaStr = CenterDbUtils.getSyncedMediaInfo() // 最新保存的媒体记录列表
        DebugUtil.d(TAG, "doReveal, callDmpSyncWhenEmpty= $callDmpSyncWhenEmpty " +
                "totalList.size is ${totalList?.size}" +
                " savedSyncStr is $savedMediaStr, newSyncStr is $newSaveMediaStr")
        // Nothing happens when the new string equals the stored one.
        if (newSaveMediaStr.isNullOrBlank() || savedMediaStr != newSaveMediaStr) {
            if (savedMediaStr.isNullOrEmpty()) { // 是否是第一次同步
                // On the first sync, callDmpSyncWhenEmpty chooses between asking for a full sync
                // and inserting the sorted list directly. The record is saved only if that call
                // returns true.
                if (if (callDmpSyncWhenEmpty) {
                        CenterDbManager.notifyDmpAllSync()
                    } else {
                        CenterDbManager.insertOrUpdateDmp(sortedList, false)
                    }) {
                    CenterDbUtils.saveSyncedMediaInfo(newSaveMediaStr) // 保存已经执行了同步的记录列表到本地
                }
            } else {
                // An empty new string comes from an empty current list, so every stored id is
                // deleted.
                if (newSaveMediaStr.isNullOrEmpty()) {
                    // 删除全部
                    val savedList = CenterLocalStorageBean.convertStrToBean(savedMediaStr)
                    DebugUtil.d(TAG, "doReveal, delete convert list is ${savedList?.originList}")
                    if (!savedList?.originList.isNullOrEmpty()) {
                        val deleteList = mutableListOf<Long>()
                        savedList?.originList?.forEach {
                            deleteList.add(it.mediaId)
                        }
                        if (CenterDbManager.deleteByMediaId(deleteList, false)) {
                            CenterDbUtils.saveSyncedMediaInfo(newSaveMediaStr) // 保存已经执行了同步的记录列表到本地
                        }
                    }
                } else {
                    val savedList = CenterLocalStorageBean.convertStrToBean(savedMediaStr)
                    DebugUtil.d(TAG, "doReveal, diff convert list is ${savedList?.originList?.size} - ${savedList?.originList}")
                    if (!savedList?.originList.isNullOrEmpty()) {
                        // sortedList is non-null here, because the new string is non-empty only
                        // for a non-empty list.
                        if (diffListAndSync(sortedList!!, savedList!!.originList!!)) {
                            CenterDbUtils.saveSyncedMediaInfo(newSaveMediaStr) // 保存已经执行了同步的记录列表到本地
                        }
                    }
                }
            }
        }
    }
}
