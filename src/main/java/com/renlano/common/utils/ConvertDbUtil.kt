/*
 * Opens recorder.db through the shared helper on every call and maps rows to ConvertRecord by
 * column name (read) and back again (valuesOf). selectAll and selectByRecordId both read through
 * query. Writes pick their rows by _id, media_path or record_id. SQL exceptions are logged and
 * turned into an empty or partial list, -1 or 0, so callers never see them.
 */
package com.renlano.common.utils

import android.content.ContentValues
import android.database.Cursor
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.db.RecorderDatabaseHelper

/**
 * Reads and writes the "convert" table of recorder.db.
 */
object ConvertDbUtil {
    private const val TAG = "ConvertDbUtil"
    private const val TABLE = DatabaseConstant.TABLE_NAME_CONVERT

    /** Plan code of the conversion service; 3 is the plan without a server. */
    private const val PLAN_CODE_LOCAL = 3

    /**
     * Takes the application context, so every method can be called without a Context.
     */
    private fun helper() = RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext())

    /**
     * getColumnIndexOrThrow throws when a column is absent. query catches that and returns the
     * rows it read before the failure.
     */
    private fun read(cursor: Cursor) = ConvertRecord().apply {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        recordId = cursor.getLong(cursor.getColumnIndexOrThrow("record_id"))
        mediaPath = cursor.getString(cursor.getColumnIndexOrThrow("media_path"))
        convertTextfilePath = cursor.getString(cursor.getColumnIndexOrThrow("convert_textfile_path"))
        completeStatus = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"))
    }

    private fun query(selection: String?, args: Array<String>?): List<ConvertRecord> {
        val list = ArrayList<ConvertRecord>()
        try {
            // Passing null columns selects every column, so read finds all five names.
            helper().readableDatabase.query(TABLE, null, selection, args, null, null, null).use {
                while (it.moveToNext()) {
                    list.add(read(it))
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "query error $e")
        }
        return list
    }

    @JvmStatic
    fun selectAll(): List<ConvertRecord> = query(null, null)

    /**
     * When several rows share a record_id, the first in cursor order is returned. When none match,
     * the result is null.
     */
    @JvmStatic
    fun selectByRecordId(recordId: Long): ConvertRecord? =
        query("record_id=?", arrayOf(recordId.toString())).firstOrNull()

    /**
     * _id is left out, so insert lets the database assign a new id and update never changes a
     * row's id.
     */
    private fun valuesOf(record: ConvertRecord) = ContentValues().apply {
        put("record_id", record.recordId)
        put("media_path", record.mediaPath)
        put("convert_textfile_path", record.convertTextfilePath)
        put("complete_status", record.completeStatus)
    }

    /** Adds [record] as a new row; its row id, or -1 when the insert fails. */
    @JvmStatic
    fun insert(record: ConvertRecord): Long = try {
        helper().writableDatabase.insert(TABLE, null, valuesOf(record))
    } catch (e: Exception) {
        DebugUtil.e(TAG, "insert error $e")
        -1L
    }

    @JvmStatic
    fun update(record: ConvertRecord): Int {
        return try {
            // Matches the row by record.id and returns the number of rows changed, which is 0 when
            // no row matches.
            helper().writableDatabase.update(TABLE, valuesOf(record), "_id=?", arrayOf(record.id.toString()))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "update error $e")
            0
        }
    }

    @JvmStatic
    fun updateRecordIdByMediaPath(mediaPath: String?, recordId: Long): Int {
        if (mediaPath == null) return 0
        val values = ContentValues().apply { put("record_id", recordId) }
        return try {
            helper().writableDatabase.update(TABLE, values, "media_path=?", arrayOf(mediaPath))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateRecordIdByMediaPath error $e")
            0
        }
    }

    @JvmStatic
    fun deleteByRecordId(recordId: Long): Int = try {
        // Removes all rows for recordId and returns how many were deleted.
        helper().writableDatabase.delete(TABLE, "record_id=?", arrayOf(recordId.toString()))
    } catch (e: Exception) {
        DebugUtil.e(TAG, "deleteByRecordId error $e")
        0
    }

    @JvmStatic
    fun getConvertServicePlanCode(): Int = PLAN_CODE_LOCAL
}
