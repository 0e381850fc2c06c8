/*
 * Reads every row of the keyword table, unfiltered and in the database's own order, into KeyWord
 * objects. An exception is logged, and the list holds the rows read before it.
 */
package com.renlano.common.db

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.KeyWord

/**
 * The "keyword" table of recorder.db: keywords found in a recording's text.
 */
object KeyWordDbUtils {
    private const val TAG = "KeyWordDbUtils"

    @JvmStatic
    fun queryAllKeyWords(): List<KeyWord> {
        val list = ArrayList<KeyWord>()
        try {
            RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).readableDatabase
                .query(DatabaseConstant.TABLE_NAME_KEY_WORD, null, null, null, null, null, null).use {
                    while (it.moveToNext()) {
                        // Null name and media_path become empty strings. The arguments follow
                        // KeyWord's constructor order: name, tfidf value, row id, record id, media
                        // path.
                        list.add(KeyWord(
                            it.getString(it.getColumnIndexOrThrow("name")) ?: "",
                            it.getFloat(it.getColumnIndexOrThrow("tfidf_value")),
                            it.getInt(it.getColumnIndexOrThrow("_id")),
                            it.getLong(it.getColumnIndexOrThrow("record_id")),
                            it.getString(it.getColumnIndexOrThrow("media_path")) ?: ""
                        ))
                    }
                }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryAllKeyWords error $e")
        }
        return list
    }
}
