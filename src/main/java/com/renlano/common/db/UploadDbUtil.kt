/*
 * Reads every row of the upload table into UploadRecord objects, in whatever order the query
 * returns them, using the shared helper's readable database. It never throws: a failure is logged
 * and the rows read so far are returned.
 */
package com.renlano.common.db

import android.content.Context
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.UploadRecord

/**
 * The "upload" table of recorder.db.
 */
object UploadDbUtil {
    private const val TAG = "UploadDbUtil"

    @JvmStatic
    fun getAllUploadRecords(context: Context): List<UploadRecord> {
        val list = ArrayList<UploadRecord>()
        try {
            // Null projection, selection and order mean all columns of all rows with no ORDER BY.
            // use closes the cursor even when a row throws.
            RecorderDatabaseHelper.getInstance(context).readableDatabase
                .query(DatabaseConstant.TABLE_NAME_UPLOAD, null, null, null, null, null, null).use {
                    while (it.moveToNext()) {
                        list.add(UploadRecord(
                            it.getString(it.getColumnIndexOrThrow("only_id")),
                            it.getString(it.getColumnIndexOrThrow("upload_url")),
                            it.getLong(it.getColumnIndexOrThrow("file_rang_start")),
                            it.getLong(it.getColumnIndexOrThrow("file_rang_end")),
                            it.getString(it.getColumnIndexOrThrow("etag")),
                            it.getInt(it.getColumnIndexOrThrow("sequence_num"))
                        ))
                    }
                }
        } catch (e: Exception) {
            // After an error, the list holds the rows built before the failure and may be empty.
            DebugUtil.e(TAG, "getAllUploadRecords error $e")
        }
        return list
    }
}
