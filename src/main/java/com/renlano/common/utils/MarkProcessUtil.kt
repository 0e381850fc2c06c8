/*
 * Merges and compares mark lists. Two marks count as the same mark when their timeInMills values
 * are equal. mergeOldAndNewMarkList returns the sorted union, and diffMarkList splits a change
 * into added, updated and deleted marks.
 */
package com.renlano.common.utils

import java.util.Collections
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean

object MarkProcessUtil {
    const val TAG = "MarkProcessUtil"

    //将新增的和原来的标记合并
    @JvmStatic
    fun mergeOldAndNewMarkList(oldMarkDataBean: List<MarkDataBean>, newMarkDataBean: List<MarkDataBean>): List<MarkDataBean> {
        val tmpList: ArrayList<MarkDataBean> = ArrayList<MarkDataBean>()
        tmpList.addAll(oldMarkDataBean)
        if (newMarkDataBean.isNotEmpty()) {
            for (newItem in newMarkDataBean) {
                // A new mark is added only when no mark with its time is in the list yet. Marks
                // already added are checked too, so duplicates inside the new list collapse to the
                // first one: old [1000] with new [1000, 2000, 2000] gives [1000, 2000].
                val isExit = tmpList.isEmpty() || tmpList.find { it.timeInMills == newItem.timeInMills } == null
                if (isExit) {
                    tmpList.add(newItem)
                }
            }
        }
        Collections.sort(tmpList)

        return tmpList
    }

    data class MarkDiffResult(
        var addMarks: List<MarkDataBean>,
        var updateMarks: List<MarkDataBean>,
        var deleteMarks: List<MarkDataBean>
    )

    //获取需要增/删/改的标记
    fun diffMarkList(oldMarks: List<MarkDataBean>, newMarks: List<MarkDataBean>): MarkDiffResult {
        DebugUtil.i(TAG, "diffMarkList ")
        val addMarks: ArrayList<MarkDataBean> = ArrayList<MarkDataBean>()
        val updateMarks: ArrayList<MarkDataBean> = ArrayList<MarkDataBean>()
        val deleteMarks: ArrayList<MarkDataBean> = ArrayList<MarkDataBean>()
        val updateMarkOlds: ArrayList<MarkDataBean> = ArrayList<MarkDataBean>()
        Collections.sort(oldMarks)
        Collections.sort(newMarks)
        /**
         * Every old mark starts as a deletion and is removed below once matched by time. Old
         * [1000, 3000] with new [1000, 2000] gives update [new 1000], add [2000], delete [3000].
         */
        deleteMarks.addAll(oldMarks)
        for (newMark in newMarks) {
            var isFound = false
            for (oldMark in oldMarks) {
                if (newMark.timeInMills == oldMark.timeInMills) { //时间相同认为是更新标记
                    updateMarks.add(newMark)
                    updateMarkOlds.add(oldMark)
                    isFound = true
                    break
                }
            }
            if (!isFound) {
                addMarks.add(newMark)
            }
        }
        deleteMarks.removeAll(updateMarkOlds)

        return MarkDiffResult(addMarks, updateMarks, deleteMarks)
    }
}
