/*
 * Reads, writes and deletes notes keyed by media id or note id. Each call fetches the writable
 * database from the helper singleton. A null id returns before the database is touched. Every
 * database error is logged and turned into a neutral result: null for a query, -1 for an insert, 0
 * for a delete.
 */
package com.renlano.common.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.NoteData

/**
 * The "note" table of recorder.db: summary notes by media id.
 */
object NoteDbUtils {
    private const val TAG = "NoteDbUtils"
    private const val TABLE = DatabaseConstant.TABLE_NAME_NOTE

    private fun db() = RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).writableDatabase

    @JvmStatic
    fun queryNoteByMediaId(mediaId: String?): NoteData? {
        mediaId ?: return null
        return try {
            // Only the first row is mapped when several notes share a media id.
            db().query(TABLE, null, "media_id=?", arrayOf(mediaId), null, null, null).use {
                // The return inside use() leaves the function with null, and use() still closes
                // the cursor.
                if (!it.moveToFirst()) return null
                NoteData(
                    noteId = it.getString(it.getColumnIndexOrThrow("note_id")),
                    mediaId = it.getString(it.getColumnIndexOrThrow("media_id")),
                    mediaPath = it.getString(it.getColumnIndexOrThrow("media_path")),
                    noteContent = it.getString(it.getColumnIndexOrThrow("note_content")),
                    updateTime = it.getLong(it.getColumnIndexOrThrow("update_time"))
                )
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryNoteByMediaId error $e")
            null
        }
    }

    /** Adds [note] (or replaces the note of the same id); its row id, or -1 when the write fails. */
    @JvmStatic
    fun insertNote(note: NoteData): Long = try {
        // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint is deleted and the new
        // one inserted. The call yields the new row id.
        db().insertWithOnConflict(TABLE, null, ContentValues().apply {
            put("note_id", note.noteId)
            put("media_id", note.mediaId)
            put("media_path", note.mediaPath)
            put("note_content", note.noteContent)
            put("update_time", note.updateTime)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    } catch (e: Exception) {
        DebugUtil.e(TAG, "insertNote error $e")
        -1L
    }

    @JvmStatic
    fun deleteNoteByMediaId(mediaId: String?): Int {
        mediaId ?: return 0
        return delete("media_id=?", mediaId)
    }

    @JvmStatic
    fun deleteNoteByNoteId(noteId: String?): Int {
        noteId ?: return 0
        return delete("note_id=?", noteId)
    }

    @JvmStatic
    fun clearAllNoteData(): Int = try {
        // A null selection removes every note row.
        db().delete(TABLE, null, null)
    } catch (e: Exception) {
        DebugUtil.e(TAG, "clearAllNoteData error $e")
        0
    }

    /**
     * The selection must hold exactly one placeholder, which is bound to arg.
     */
    private fun delete(selection: String, arg: String): Int = try {
        db().delete(TABLE, selection, arrayOf(arg))
    } catch (e: Exception) {
        DebugUtil.e(TAG, "delete error $e")
        0
    }
}
