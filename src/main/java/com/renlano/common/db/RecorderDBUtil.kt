/*
 * Manages the records table of recorder.db through one shared instance. Rows are matched to their
 * media store entry by a case-insensitive comparison of the file path. New recordings follow a
 * fixed path. The media store row is read by uri through MediaDBUtils. Its fields become column
 * values, and insertOrUpdate then updates the row with that path, inserting one with a fresh UUID
 * only when none matched.
 */
package com.renlano.common.db

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.constant.DatabaseConstant.RecorderColumn
import com.renlano.common.databean.Record
import java.util.UUID

/**
 * The "records" table of recorder.db: one row per recording with its sync state, kept beside the
 * media store row (linked by media id and path).
 */
class RecorderDBUtil private constructor(context: Context) {
    companion object {
        private const val TAG = "RecorderDBUtil"
        private const val TABLE = DatabaseConstant.TABLE_NAME_RECORDER

        /**
         * Volatile, so a thread that skips the lock in getInstance still sees a fully built
         * instance.
         */
        @Volatile
        private var instance: RecorderDBUtil? = null

        @JvmStatic
        fun getInstance(context: Context): RecorderDBUtil =
            instance ?: synchronized(this) {
                // The second null check inside the lock keeps two racing callers from creating two
                // instances. Only the application context is kept.
                instance ?: RecorderDBUtil(context.applicationContext).also { instance = it }
            }

        /** The id of the records row of the file at [path] as text, or "-1". */
        @JvmStatic
        fun getKeyIdByPath(path: String?): String {
            // The "-1" text stands for no row, both for an empty path and for a path with no match
            // or a query error.
            if (path.isNullOrEmpty()) return "-1"
            return try {
                RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).readableDatabase.query(
                    TABLE, arrayOf(RecorderColumn.COLUMN_NAME_ID),
                    "${RecorderColumn.COLUMN_NAME_DATA} COLLATE NOCASE =?", arrayOf(path), null, null, null
                ).use { if (it.moveToFirst()) it.getLong(0).toString() else "-1" }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "getKeyIdByPath error $e")
                "-1"
            }
        }
    }

    private val helper = RecorderDatabaseHelper.getInstance(context)

    /**
     * Only the first matching row is turned into a Record. Query errors give null.
     */
    private fun queryOne(selection: String, args: Array<String>): Record? = try {
        helper.readableDatabase.query(TABLE, null, selection, args, null, null, null).use {
            if (it.moveToFirst()) Record(it, Record.TYPE_RECORD_DB) else null
        }
    } catch (e: Exception) {
        DebugUtil.e(TAG, "query error $e")
        null
    }

    /**
     * Two lookups: the media store row for the uri gives the file path, and that path finds the
     * records row. A missing media row or a null path gives null.
     */
    fun getRecordFromDBbyMediaUri(uri: Uri?): Record? {
        val media = MediaDBUtils.queryRecordByUri(uri) ?: return null
        return queryOne("${RecorderColumn.COLUMN_NAME_DATA} COLLATE NOCASE =?", arrayOf(media.data ?: return null))
    }

    /** Every row linked to the cloud file [fileId]. */
    fun getRecordByFileIdForDownlaodResult(fileId: String?): List<Record> {
        val list = ArrayList<Record>()
        if (fileId.isNullOrEmpty()) return list
        try {
            helper.readableDatabase.query(TABLE, null, "${RecorderColumn.COLUMN_NAME_FILE_ID}=?", arrayOf(fileId),
                null, null, null).use {
                while (it.moveToNext()) {
                    list.add(Record(it, Record.TYPE_RECORD_DB))
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getRecordByFileIdForDownlaodResult error $e")
        }
        return list
    }

    /**
     * Unlike the other writers here, this one catches nothing, so database errors reach the
     * caller. It is true when at least one row with that uuid was updated.
     */
    fun updateDownloadStateByUUid(uuid: String?, status: Int): Boolean {
        if (uuid.isNullOrEmpty()) return false
        val values = ContentValues().apply { put(RecorderColumn.COLUMN_NAME_SYNC_DOWNLOAD_STATUS, status) }
        return helper.writableDatabase.update(TABLE, values, "${RecorderColumn.COLUMN_NAME_UUID}=?", arrayOf(uuid)) > 0
    }

    /**
     * Copies the media store fields and marks the row dirty by default. Callers may overwrite that
     * flag.
     */
    private fun valuesOf(media: Record, recordType: Int): ContentValues = ContentValues().apply {
        put(RecorderColumn.COLUMN_NAME_DATA, media.data)
        put(RecorderColumn.COLUMN_NAME_SIZE, media.fileSize)
        put(RecorderColumn.COLUMN_NAME_DISPLAY_NAME, media.displayName)
        put(RecorderColumn.COLUMN_NAME_MIMETYPE, media.mimeType)
        put(RecorderColumn.COLUMN_NAME_DATE_CREATED, media.dateCreated)
        put(RecorderColumn.COLUMN_NAME_DATE_MODIFIED, media.dateModied)
        put(RecorderColumn.COLUMN_NAME_DURATION, media.duration)
        put(RecorderColumn.COLUMN_NAME_RELATIVE_PATH, media.relativePath)
        put(RecorderColumn.COLUMN_NAME_RECORD_TYPE, recordType)
        put(RecorderColumn.COLUMN_NAME_MEDIA_ID, media.id)
        put(RecorderColumn.COLUMN_NAME_DIRTY, 1)
    }

    /**
     * The values map is changed in place. A path that matches an existing row updates it and keeps
     * its uuid. Only a new row gets a random UUID. For example, one matching row gives update
     * count 1 and returns true. No match leads to an insert, whose -1 result means failure.
     */
    private fun insertOrUpdate(media: Record, values: ContentValues): Boolean {
        val db = helper.writableDatabase
        val path = media.data ?: return false
        val updated = db.update(TABLE, values, "${RecorderColumn.COLUMN_NAME_DATA} COLLATE NOCASE =?", arrayOf(path))
        if (updated > 0) return true
        values.put(RecorderColumn.COLUMN_NAME_UUID, UUID.randomUUID().toString())
        return db.insert(TABLE, null, values) != -1L
    }

    /**
     * Adds (or refreshes) the records row of a new recording at [uri], with its marks and
     * amplitude file.
     */
    fun insertOrUpdateNewRecord(uri: Uri?, markData: String?, ampFilePath: String?, recordType: Int, isDirty: Boolean): Boolean {
        val media = MediaDBUtils.queryRecordByUri(uri) ?: return false
        val values = valuesOf(media, recordType)
        // The mark text is stored as its UTF-8 bytes.
        markData?.let { values.put(RecorderColumn.COLUMN_NAME_MARK_DATA, it.toByteArray()) }
        ampFilePath?.let { values.put(RecorderColumn.COLUMN_NAME_AMP_FILE_PATH, it) }
        // Replaces the dirty flag of 1 set by valuesOf with the caller's choice.
        values.put(RecorderColumn.COLUMN_NAME_DIRTY, if (isDirty) 1 else 0)
        return try {
            insertOrUpdate(media, values)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "insertOrUpdateNewRecord error $e")
            false
        }
    }

    /** Adds (or refreshes) the records row of a call recording; [ampFilePath] may be empty. */
    fun insertOrUpdateCallRecord(uri: Uri?, ampFilePath: String?): Boolean {
        val media = MediaDBUtils.queryRecordByUri(uri) ?: return false
        // Call rows are written with record type 3 and stay dirty from valuesOf.
        val values = valuesOf(media, 3)
        // An empty amp path leaves the column out, so an update keeps the path already stored.
        if (!ampFilePath.isNullOrEmpty()) {
            values.put(RecorderColumn.COLUMN_NAME_AMP_FILE_PATH, ampFilePath)
        }
        return try {
            insertOrUpdate(media, values)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "insertOrUpdateCallRecord error $e")
            false
        }
    }
}
