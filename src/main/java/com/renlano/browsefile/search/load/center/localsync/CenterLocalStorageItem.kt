/*
 * Parses and prints one "mediaId-lastModify" pair: convertToItem splits on "-", returns null for
 * fewer than two parts, and uses -1 for an unreadable id and 0 for an unreadable time.
 */
package com.renlano.browsefile.search.load.center.localsync

data class CenterLocalStorageItem(var mediaId: Long, var lastModify: Long) {
    companion object {
        private const val KEY_CONNECT_LINE = "-"

        fun convertToItem(originStr: String): CenterLocalStorageItem? {
            val strArray = originStr.split(KEY_CONNECT_LINE)
            if (strArray.size < 2) {
                return null
            }
            return CenterLocalStorageItem(strArray[0].toLongOrNull() ?: -1L, strArray[1].toLongOrNull() ?: 0L)
        }
    }

    override fun toString(): String {
        return "$mediaId-$lastModify"
    }
}
