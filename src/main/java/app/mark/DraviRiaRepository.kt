/*
 * Writes the picture marks of one recording into the picture mark table inside a single
 * transaction and returns how many inserts succeeded.
 */
package app.mark

import android.content.ContentValues
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.RecorderDatabaseHelper

/**
 * Keeps the picture marks of a recording (by its key id) in the "picture_mark" table.
 */
object DraviRiaRepository {
    private const val TAG = "DraviRiaRepository"

    /** Inserts [marks] for the recording [keyId]; returns how many rows were written. */
    @JvmStatic
    fun addPictureMarks(keyId: String, marks: List<MarkDataBean>): Int {
        var count = 0
        // Any exception, including one from opening the database, is logged, and the count reached
        // so far is returned.
        try {
            val db = RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).writableDatabase
            // All inserts commit together; if an exception skips setTransactionSuccessful,
            // endTransaction rolls them back.
            db.beginTransaction()
            try {
                for (mark in marks) {
                    val values = ContentValues().apply {
                        put("key_id", keyId)
                        put("time_in_mills", mark.timeInMills)
                        put("mark_text", mark.markText)
                        put("picture_file_path", mark.pictureFilePath)
                        put("picture_width", mark.pictureWith)
                        put("picture_height", mark.pictureHeight)
                        put("default_no", mark.defaultNo)
                    }
                    // SQLiteDatabase.insert returns -1 on failure, so only rows that received an
                    // id are counted.
                    if (db.insert(DatabaseConstant.TABLE_NAME_PICTURE_MARK, null, values) >= 0) count++
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "addPictureMarks error $e")
        }
        return count
    }
}
