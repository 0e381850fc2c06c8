/*
 * Holds a list of media-id and modify-time items and converts it to one compressed string for
 * saving, and back again. toString joins each item's text with commas, drops the trailing comma,
 * compresses the result with GzipUtil and caches it in zipStr. convertStrToBean does the reverse:
 * it uncompresses the string, splits it on commas and parses each piece, skipping pieces that do
 * not parse.
 */
package com.renlano.browsefile.search.load.center.localsync

import com.renlano.base.utils.DebugUtil

class CenterLocalStorageBean(val originList: MutableList<CenterLocalStorageItem>?) {
    /**
     * Cached compressed form, filled on the first toString call; once set it is not rebuilt, even
     * if originList changes later.
     */
    private var zipStr: String? = null

    private fun initGzipStrIfNecessary() {
        val tmpStr = zipStr
        if (tmpStr.isNullOrEmpty()) {
            originList?.let {
                if (it.isNotEmpty()) {
                    val sb = StringBuilder()
                    it.forEach { item ->
                        sb.append(item.toString()).append(KEY_CONNECT_DOT)
                    }
                    // Removes the trailing comma, so items 5-100 and 3-90 give "5-100,3-90".
                    val originStr = sb.substring(0, sb.length - 1)
                    DebugUtil.d(TAG, "initGzipStrIfNecessary, origin is $originStr")
                    zipStr = GzipUtil.compress(originStr)
                }
            }
        }
    }

    override fun toString(): String {
        initGzipStrIfNecessary()
        // A null or empty list, or a null compression result, yields an empty string.
        return zipStr ?: ""
    }

    companion object {
        private const val TAG = "CenterLocalStorageBean"
        private const val KEY_CONNECT_DOT = ","

        private fun convertStrToList(zipStr: String?): MutableList<CenterLocalStorageItem>? {
            if (zipStr.isNullOrEmpty()) {
                return null
            }
            // A null or empty uncompressed result gives a null list, and the bean then holds no
            // items.
            val originStr = GzipUtil.uncompress(zipStr)
            if (originStr.isNullOrEmpty()) {
                return null
            }
            val strArray = originStr.split(KEY_CONNECT_DOT)
            if (strArray.isEmpty()) {
                return null
            }
            val list = mutableListOf<CenterLocalStorageItem>()
            strArray.forEach {
                val item = CenterLocalStorageItem.convertToItem(it)
                if (item != null) {
                    list.add(item)
                }
            }
            return list
        }

        fun convertStrToBean(curStr: String): CenterLocalStorageBean? {
            DebugUtil.d(TAG, "convertStrToBean curStr is $curStr")
            return if (curStr.isNotEmpty()) {
                CenterLocalStorageBean(convertStrToList(curStr))
            } else {
                null
            }
        }
    }
}
