/*
 * Scans the media store's audio rows that pass the recording filter, collecting each lower-cased
 * path and inserting a record for any path that has no row yet; then, when asked, it removes table
 * rows whose path was not collected. The method is synchronized, so on the shared instance only
 * one sync runs at a time. Another thread can end either loop by calling setStopDiff(true), since
 * the volatile flag is checked before each row. Exceptions are logged rather than thrown.
 */
package com.renlano.common.sync.db

import android.content.Context
import android.provider.MediaStore
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.constant.DatabaseConstant.RecorderColumn
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.db.RecorderDatabaseHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.RecordModeUtil

/**
 * Brings the "records" table in line with the recordings in the media store: recordings missing
 * from the table are added, rows whose file is gone from the media store are removed. A running
 * compare stops early when setStopDiff(true) is called.
 */
class RecordDataSync private constructor() {
    companion object {
        private const val TAG = "RecordDataSync"
        private val sharedInstance by lazy { RecordDataSync() }

        @JvmStatic
        fun getInstance(): RecordDataSync = sharedInstance
    }

    @Volatile
    private var stopDiff = false

    fun setStopDiff(stopDiff: Boolean) {
        this.stopDiff = stopDiff
    }

    @Synchronized
    fun syncAllRecordDataFromMedia(context: Context, deleteMissing: Boolean, trigSync: Boolean, syncType: Int) {
        // Cleared at the start so that a stop requested during an earlier run does not cancel this
        // one.
        stopDiff = false
        val mediaPaths = HashSet<String>()
        try {
            // queried is true only when the query returned a cursor and the loop ran to its end. A
            // null cursor yields null, which is not true, so a missing result never leads into the
            // delete pass with an empty path set.
            val queried = context.contentResolver.query(
                MediaDBUtils.BASE_URI,
                arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.RELATIVE_PATH),
                CursorHelper.getAllRecordForFilterAndQueryWhereClause(context),
                CursorHelper.getsAcceptableAudioTypes(), null
            )?.use { cursor ->
                val dbUtil = RecorderDBUtil.getInstance(context)
                while (cursor.moveToNext() && !stopDiff) {
                    val id = cursor.getLong(0)
                    val data = cursor.getString(1) ?: continue
                    // Lower-cased so that the check when deleting ignores case, e.g.
                    // "/Music/A.mp3" from the media store matches a row holding "/music/a.mp3".
                    mediaPaths.add(data.lowercase())
                    // A row is treated as missing when the path lookup gives "-1"; only then is
                    // the recording inserted.
                    if (RecorderDBUtil.getKeyIdByPath(data) == "-1") {
                        // Column 2 is RELATIVE_PATH, from which the record type is derived.
                        val type = RecordModeUtil.recordType(cursor.getString(2))
                        dbUtil.insertOrUpdateNewRecord(MediaDBUtils.genUri(id), null, null, type, true)
                    }
                }
                true
            } == true
            // A stopped scan leaves mediaPaths incomplete, and deleting against it would remove
            // rows whose files still exist.
            if (deleteMissing && queried && !stopDiff) {
                val db = RecorderDatabaseHelper.getInstance(context).writableDatabase
                db.query(DatabaseConstant.TABLE_NAME_RECORDER, arrayOf(RecorderColumn.COLUMN_NAME_ID, RecorderColumn.COLUMN_NAME_DATA),
                    null, null, null, null, null).use { cursor ->
                    while (cursor.moveToNext() && !stopDiff) {
                        val data = cursor.getString(1)
                        // Rows with a null path are removed as well.
                        if (data == null || !mediaPaths.contains(data.lowercase())) {
                            db.delete(DatabaseConstant.TABLE_NAME_RECORDER, "${RecorderColumn.COLUMN_NAME_ID}=?",
                                arrayOf(cursor.getLong(0).toString()))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "syncAllRecordDataFromMedia error $e")
        }
        DebugUtil.i(TAG, "syncAllRecordDataFromMedia done, media=${mediaPaths.size}, stop=$stopDiff, trigSync=$trigSync, syncType=$syncType")
    }
}
