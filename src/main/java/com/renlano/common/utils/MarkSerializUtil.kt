/*
 * Converts marks between MarkDataBean lists and their stored text. Old-version marks are stored as
 * bare times joined by commas. New-version marks store time, mark content and type, split by the
 * separator characters defined here, and whole marks are joined by SPLIT_BETWEEN_MARKS.
 * parseMarkDataBeanListFromString strips the head and tail tags, chooses the delimiter, parses
 * each piece and sorts the result. convertStoredDBStringForMarkDataBeanList writes the other way
 * and leaves out picture-version marks.
 */
package com.renlano.common.utils

import android.text.TextUtils
import java.util.Collections
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.databean.markdata.MarkDataBean
import kotlin.math.abs

/**
 * Description: 解析标记的文件类
 */
object MarkSerializUtil {
    const val TAG = "MarkSerializUtil"
    const val MARK_TAG_HEAD = "oppoMark/"
    const val MARK_TAG_TAIL = "/oppoMark"
    const val MARK_TYPE_DEFAULT = 1
    const val SPLIT_BETWEEN_TIME_AND_MARK = "\uFFF1"
    const val SPLIT_BETWEEN_MARKS = "\uFFF0"
    const val SPLIT_BETWEEN_MARK_AND_AMPLITUDE = "\uFFF2"
    const val SPLIT_BETWEEN_MARK_AND_MARK_TYPE = "\uFFF3"

    const val MARK_TYPE_EDIT = 2

    const val VERSION_OLD = 0
    const val VERSION_NEW = 1
    const val VERSION_PICTURE = 2

    /**
     * Marks at VERSION_PICTURE or above are filtered out first, so the last-item test uses the
     * filtered size. After each mark except the last, a VERSION_NEW mark adds SPLIT_BETWEEN_MARKS
     * and any other mark adds a comma, so a mixed list mixes both separators. A null list gives an
     * empty string.
     */
    fun convertStoredDBStringForMarkDataBeanList(markList: MutableList<MarkDataBean>?): String {
        val markSb = StringBuilder()
        markList?.let {
            val tempList = mutableListOf<MarkDataBean>()
            markList.forEach{
                if(it.version < VERSION_PICTURE) tempList.add(it)
            }
            for ((index, mark) in tempList.withIndex()) {
                when (mark.version) {
                    VERSION_NEW -> {
                        markSb.append(mark.toStoreString())
                        if (index + 1 < tempList.size) {
                            markSb.append(SPLIT_BETWEEN_MARKS)
                        }
                    }
                    else -> {
                        markSb.append(mark.timeInMills)
                        if (index + 1 < tempList.size) {
                            markSb.append(",")
                        }
                    }
                }
            }
        }
        return markSb.toString()
    }

    /**
     * Joins the items with SPLIT_BETWEEN_MARKS and leaves no trailing separator; StringBuilder
     * writes a null item as "null", and a null list gives "".
     */
    fun getMarkString(markList: MutableList<String?>?): String {
        val markSb = StringBuilder()
        markList?.let {
            for ((index, mark) in markList.withIndex()) {
                markSb.append(mark)
                if (index + 1 < markList.size) {
                    markSb.append(SPLIT_BETWEEN_MARKS)
                }
            }
        }
        return markSb.toString()
    }

    /**
     * Returns the index of the first mark less than 1000 from the given time, or -1. For marks at
     * 0 and 5000 with time 4200, the result is 1, since |5000 - 4200| = 800.
     */
    fun checkInTimeScopeInMarkList(
        markList: MutableList<MarkDataBean>?,
        time: Long
    ): Int {
        val size = markList?.size ?: 0
        if (0 < size) {
            markList?.forEachIndexed { position, markDataBean ->
                if (abs(markDataBean.timeInMills - time) < 1000) {
                    return position
                }
            }
        }
        return -1
    }

    /**
     * Text without SPLIT_BETWEEN_TIME_AND_MARK is read as a bare time and gives a VERSION_OLD
     * mark. Text with it must be time, separator, mark, type separator, type, with a non-empty
     * time, mark and type; otherwise the result is null.
     */
    private fun parseMarkDataBeanFromString(input: String?): MarkDataBean? {
        if (TextUtils.isEmpty(input)) {
            DebugUtil.e(TAG, "input string is Empty")
            return null
        }
        val splitIndex = input!!.indexOf(SPLIT_BETWEEN_TIME_AND_MARK, 0)
        val splitTypeIndex = input.indexOf(SPLIT_BETWEEN_MARK_AND_MARK_TYPE, 0)
        if (splitIndex > 0) {
            val time = input.substring(0, splitIndex)
            var timeNumeric = 0L
            try {
                timeNumeric = time.toLong()
            } catch (e: NumberFormatException) {
                DebugUtil.e(TAG, "parse error", e)
                return null
            }
            val markDataBean = MarkDataBean(timeNumeric, VERSION_NEW)

            var mark = ""
            var markType = ""
            // For time 1500, mark "3" and type 1, the result is a default mark numbered 3; type 2
            // keeps "3" as text. A type that is not a number stays 0 and falls to the unsupported
            // branch, which returns null.
            if (splitTypeIndex > 0 && splitTypeIndex > (splitIndex + 1) && splitTypeIndex + 1 < input.length) {

                mark = input.substring(splitIndex + 1, splitTypeIndex)
                markType = input.substring(splitTypeIndex + 1)
                var markTypeNumeric = 0
                try {
                    markTypeNumeric = markType.toInt()
                } catch (e: NumberFormatException) {
                    DebugUtil.e(TAG, "type from String $markType not int")
                }
                when (markTypeNumeric) {
                    MARK_TYPE_DEFAULT -> {
                        markDataBean.setDefault(true)
                        var indexNumeric = 0
                        try {
                            indexNumeric = mark.toInt()
                        } catch (e: NumberFormatException) {
                            DebugUtil.e(TAG, "mark from String $mark not int")
                            return null
                        }
                        markDataBean.setDefaultNo(indexNumeric)
                    }
                    MARK_TYPE_EDIT -> {
                        markDataBean.setDefault(false)
                        markDataBean.setMarkText(mark)
                    }
                    else -> {
                        DebugUtil.e(TAG, "mark from String $markTypeNumeric not support")
                        return null
                    }
                }
            } else {
                return null
            }
            return markDataBean
        } else {
            val defaultValue = input.toLongOrNull() ?: return null
            return MarkDataBean(defaultValue, VERSION_OLD)
        }
    }

    /**
     * An entry containing ":" is converted with TimeUtils.getSecTime and paired with
     * defaultMarkText; any other entry, empty ones included, is copied as it is. Entries are
     * joined by SPLIT_BETWEEN_MARKS.
     */
    fun markListToString(
        markList: MutableList<String>?,
        defaultMarkText: String
    ): String {
        val markSb = StringBuilder()
        markList?.let { mList ->
            mList.forEachIndexed { index, mark ->
                if (!TextUtils.isEmpty(mark) && mark.contains(":", false)) {
                    markSb.append(TimeUtils.getSecTime(mark).toString() + SPLIT_BETWEEN_TIME_AND_MARK + defaultMarkText)
                } else {
                    markSb.append(mark)
                }
                if (index + 1 < mList.size) {
                    markSb.append(SPLIT_BETWEEN_MARKS)
                }
            }
        }
        return markSb.toString()
    }

    fun parseMarkDataBeanListFromString(input: String?): MutableList<MarkDataBean> {
        val markDataBeanList = mutableListOf<MarkDataBean>()
        var array: List<String>? = null
        DebugUtil.i(TAG, "readMarkTag  bookMark.length= " + (input?.length ?: 0))
        // If SPLIT_BETWEEN_MARKS appears anywhere, it becomes the only delimiter; otherwise the
        // text is split on commas.
        if(!input.isNullOrEmpty()) {
            array = input.replace(MARK_TAG_HEAD,"").replace(MARK_TAG_TAIL,"").run {
                if(contains(SPLIT_BETWEEN_MARKS)) split(SPLIT_BETWEEN_MARKS) else split(",")
            }
        }
        array?.forEach {
            // A piece that fails to parse is skipped without failing the whole list, and the
            // result is sorted by MarkDataBean's own ordering.
            parseMarkDataBeanFromString(it)?.let { markDataBean ->
                markDataBeanList.add(markDataBean)
            }
        }
        Collections.sort(markDataBeanList)
        return markDataBeanList
    }
}
