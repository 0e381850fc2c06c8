package com.renlano.common.db

import android.content.ContentValues
import android.content.Context
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.constant.DatabaseConstant.RecorderColumn
import java.io.File

/**
 * Changes to the "records" table that cloud sync has to know about: deletes, renames and the reset
 * of the sync state on logout.
 */
object CloudSyncRecorderDbUtil {
    private const val TAG = "CloudSyncRecorderDbUtil"
    private const val TABLE = DatabaseConstant.TABLE_NAME_RECORDER

    private fun db() = RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).writableDatabase

    /**
     * Deletes the row of [path]. With [markDeleted] the row is kept and only marked deleted and
     * dirty, so the next sync removes the cloud copy.
     */
    @JvmStatic
    fun deleteRecordByPath(path: String?, markDeleted: Boolean): Boolean {
        if (path.isNullOrEmpty()) return false
        return try {
            val count = if (markDeleted) {
                val values = ContentValues().apply {
                    put(RecorderColumn.COLUMN_NAME_DELETE, 1)
                    put(RecorderColumn.COLUMN_NAME_DIRTY, 1)
                }
                db().update(TABLE, values, "${RecorderColumn.COLUMN_NAME_DATA} COLLATE NOCASE =?", arrayOf(path))
            } else {
                db().delete(TABLE, "${RecorderColumn.COLUMN_NAME_DATA} COLLATE NOCASE =?", arrayOf(path))
            }
            DebugUtil.i(TAG, "deleteRecordByPath count=$count")
            count > 0
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteRecordByPath error $e")
            false
        }
    }

    /** The same for the records row only (the media row is deleted through the media store). */
    @JvmStatic
    fun deleteRecordDBRecordByPath(path: String?, markDeleted: Boolean): Boolean =
        deleteRecordByPath(path, markDeleted)

    /** Renames the row found by its name in [relativePath]. */
    @JvmStatic
    fun updateDisplayName(originName: String?, newName: String, relativePath: String?, isDirty: Boolean): Boolean {
        if (originName.isNullOrEmpty()) return false
        return try {
            db().query(
                TABLE, arrayOf(RecorderColumn.COLUMN_NAME_ID, RecorderColumn.COLUMN_NAME_DATA),
                "${RecorderColumn.COLUMN_NAME_DISPLAY_NAME}=? AND ${RecorderColumn.COLUMN_NAME_RELATIVE_PATH} COLLATE NOCASE =?",
                arrayOf(originName, relativePath ?: ""), null, null, null
            ).use {
                if (!it.moveToFirst()) return false
                val id = it.getLong(0)
                val data = it.getString(1)
                val values = ContentValues().apply {
                    put(RecorderColumn.COLUMN_NAME_DISPLAY_NAME, newName)
                    if (data != null) {
                        put(RecorderColumn.COLUMN_NAME_DATA, File(File(data).parentFile, newName).path)
                    }
                    if (isDirty) put(RecorderColumn.COLUMN_NAME_DIRTY, 1)
                }
                db().update(TABLE, values, "${RecorderColumn.COLUMN_NAME_ID}=?", arrayOf(id.toString())) > 0
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateDisplayName error $e")
            false
        }
    }

    /** Moves the row of [originPath] to [targetPath]; with [isDirty] it is synced again. */
    @JvmStatic
    fun updateDisplayName(originPath: String?, targetPath: String, isDirty: Boolean, isDeleted: Boolean): Boolean {
        if (originPath.isNullOrEmpty()) return false
        val values = ContentValues().apply {
            put(RecorderColumn.COLUMN_NAME_DATA, targetPath)
            put(RecorderColumn.COLUMN_NAME_DISPLAY_NAME, File(targetPath).name)
            if (isDirty) put(RecorderColumn.COLUMN_NAME_DIRTY, 1)
            put(RecorderColumn.COLUMN_NAME_DELETE, if (isDeleted) 1 else 0)
        }
        return try {
            db().update(TABLE, values, "${RecorderColumn.COLUMN_NAME_DATA} COLLATE NOCASE =?", arrayOf(originPath)) > 0
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateDisplayName error $e")
            false
        }
    }

    /** A downloaded file had to take another name: the row follows it to [newPath]. */
    @JvmStatic
    fun updateDisplayNameForDownloadRename(id: Long, newPath: String, isDirty: Boolean): Boolean {
        val values = ContentValues().apply {
            put(RecorderColumn.COLUMN_NAME_DATA, newPath)
            put(RecorderColumn.COLUMN_NAME_DISPLAY_NAME, File(newPath).name)
            if (isDirty) put(RecorderColumn.COLUMN_NAME_DIRTY, 1)
        }
        return try {
            db().update(TABLE, values, "${RecorderColumn.COLUMN_NAME_ID}=?", arrayOf(id.toString())) > 0
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateDisplayNameForDownloadRename error $e")
            false
        }
    }

    /** After logout nothing is linked to a cloud file any more: every row is local and dirty. */
    @JvmStatic
    fun clearLocalSyncStatusForLogingout(context: Context) {
        val values = ContentValues().apply {
            putNull(RecorderColumn.COLUMN_NAME_FILE_ID)
            putNull(RecorderColumn.COLUMN_NAME_GLOBAL_ID)
            put(RecorderColumn.COLUMN_NAME_SYNC_UPLOAD_STATUS, 0)
            put(RecorderColumn.COLUMN_NAME_SYNC_DOWNLOAD_STATUS, 0)
            put(RecorderColumn.COLUMN_NAME_SYNC_DATE, 0)
            put(RecorderColumn.COLUMN_NAME_DIRTY, 1)
        }
        try {
            val count = RecorderDatabaseHelper.getInstance(context).writableDatabase.update(TABLE, values, null, null)
            DebugUtil.i(TAG, "clearLocalSyncStatusForLogingout count=$count")
            RecorderDatabaseHelper.getInstance(context).writableDatabase.delete(TABLE, "${RecorderColumn.COLUMN_NAME_DELETE}=?", arrayOf("1"))
        } catch (e: Exception) {
            DebugUtil.e(TAG, "clearLocalSyncStatusForLogingout error $e")
        }
    }
}
