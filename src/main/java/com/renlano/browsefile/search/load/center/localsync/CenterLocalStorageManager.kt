/*
 * Keeps the saved record of synced items current as media are added, changed or removed. Each
 * public update or delete reads the stored compressed string through CenterDbUtils, decodes it,
 * edits the decoded list in place and writes the re-encoded string back. The list is kept in
 * descending mediaId order, and every lookup is a binary search with that same descending
 * comparator, so this order must hold for updates and deletes to find their items.
 */
package com.renlano.browsefile.search.load.center.localsync

import java.util.Collections

import app.tips.RecordDragStates

import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.browsefile.search.load.center.databean.SearchInsertBean

object CenterLocalStorageManager {
    private const val TAG = "CenterLocalStorageManager"

    @JvmStatic
    fun <T> calUpdateListToLocal(updateList: List<T>): CenterLocalStorageBean? {
        if (updateList.isEmpty()) {
            return null
        }
        val curSaveBean = getSavedSyncInfo()
        val originList = curSaveBean?.originList
        DebugUtil.d(TAG, "updateListToLocal, originList is $originList")
        return if (originList.isNullOrEmpty()) {
            val newList = createStorageItemList(updateList)
            CenterLocalStorageBean(newList)
        } else {
            updateList(updateList, originList)
            CenterLocalStorageBean(originList)
        }
    }

    @JvmStatic
    private fun <T> createStorageItem(item: T): CenterLocalStorageItem? {
        return when (item) {
            is RecordDragStates -> {
                CenterLocalStorageItem(item.mediaId, item.dateModified)
            }
            is SearchInsertBean -> {
                CenterLocalStorageItem(item.id, item.date_modified)
            }
            is CenterLocalStorageItem -> {
                item
            }
            else -> null
        }
    }

    @JvmStatic
    fun <T> createStorageItemList(list: List<T>, sort: Boolean = true): MutableList<CenterLocalStorageItem> {
        val resultList = mutableListOf<CenterLocalStorageItem>()
        list.forEach { item ->
            val curItem = createStorageItem(item)
            curItem?.let { resultList.add(it) }
        }
        // Sorts by descending mediaId to match the binary-search comparator, so ids 3, 9, 5 become
        // 9, 5, 3.
        if (sort && resultList.size > 1) {
            resultList.sortWith { o1, o2 -> compareValues(o2.mediaId, o1.mediaId) }
        }
        return resultList
    }

    @JvmStatic
    fun deleteList(deleteList: List<Long>, originList: MutableList<CenterLocalStorageItem>) {
        deleteList.forEach { item ->
            val searchBean = CenterLocalStorageItem(item, 0L)
            val pos = Collections.binarySearch(originList, searchBean) { o1, o2 -> o2.mediaId.compareTo(o1.mediaId) }
            DebugUtil.d(TAG, "deleteList, find item pos is $pos")
            if (pos >= 0) {
                originList.removeAt(pos)
            }
        }
    }

    @JvmStatic
    fun deleteListToLocal(deleteList: List<Long>) {
        // Nothing is written when there is nothing to delete or no saved list.
        if (deleteList.isEmpty()) {
            return
        }
        val curSaveBean = getSavedSyncInfo()
        val originList = curSaveBean?.originList
        DebugUtil.d(TAG, "deleteListToLocal, originList is $originList")
        if (originList.isNullOrEmpty()) {
            return
        }
        deleteList(deleteList, originList)
        val modifyStr = CenterLocalStorageBean(originList).toString()
        CenterDbUtils.saveSyncedMediaInfo(modifyStr) // 保存已经执行了同步的记录列表到本地
        DebugUtil.w(TAG, "deleteListToLocal, modifyStr is $modifyStr")
    }

    @JvmStatic
    private fun getSavedSyncInfo() : CenterLocalStorageBean? {
        val savedStr = CenterDbUtils.getSyncedMediaInfo()
        return if (savedStr.isNullOrEmpty()) {
            null
        } else {
            CenterLocalStorageBean.convertStrToBean(savedStr)
        }
    }

    @JvmStatic
    fun <T> updateList(updateList: List<T>, originList: MutableList<CenterLocalStorageItem>) {
        updateList.forEach { item ->
            val curItem = createStorageItem(item)
            if (curItem != null) {
                val pos = Collections.binarySearch(originList, curItem) { o1, o2 -> o2.mediaId.compareTo(o1.mediaId) }
                DebugUtil.d(TAG, "updateList, find item pos is $pos")
                if (pos >= 0) {
                    // An item with the same mediaId replaces the old entry, which updates its
                    // modify time.
                    originList[pos] = curItem
                } else {
                    // On a miss, binarySearch returns -(insertion point) - 1, so -3 maps to index
                    // 2 and the descending order is kept.
                    val insertPos = pos * -1 - 1
                    // insertPos equals the size when the item belongs at the end.
                    if (insertPos >= originList.size) {
                        originList.add(curItem)
                    } else {
                        originList.add(insertPos, curItem)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun <T> updateListToLocal(updateList: List<T>) {
        val resultBean = calUpdateListToLocal(updateList)
        resultBean?.let {
            val modifyStr = it.toString()
            DebugUtil.d(TAG, "updateListToLocal, modifyStr is $modifyStr")
            CenterDbUtils.saveSyncedMediaInfo(modifyStr) // 保存已经执行了同步的记录列表到本地
        }
    }
}
