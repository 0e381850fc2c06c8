/*
 * A single SQLiteOpenHelper per process, built on the application context, lays out the app's
 * tables: the recordings table with an autoincrement id, plus the convert, upload, keyword,
 * picture-mark and note tables. Callers get it through getInstance and work on its readable or
 * writable database, as UploadDbUtil does for the upload table. Creation runs when the database
 * file is new. Upgrading runs a column migration for databases older than version 2 and then
 * reruns creation, which only adds tables that are missing.
 */
package com.renlano.common.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.constant.DatabaseConstant.RecorderColumn

/**
 * The app's own database, recorder.db: the records table (sync state, marks, amplitudes of each
 * recording), conversions to text, upload blocks, keywords, picture marks and summary notes.
 */
class RecorderDatabaseHelper(context: Context?) :
    SQLiteOpenHelper(context?.applicationContext, DatabaseConstant.DATABASE_NAME, null, DatabaseConstant.DATABASE_VERSION) {

    companion object {
        private const val TAG = "RecorderDatabaseHelper"

        @Volatile
        private var instance: RecorderDatabaseHelper? = null

        /**
         * Double-checked locking: the first check skips the lock once the helper exists, and the
         * second, inside synchronized, keeps two threads racing on the first call from building
         * two helpers. The context of the first call wins and later contexts are ignored; only its
         * application context is kept, so an activity passed here is not held.
         */
        @JvmStatic
        fun getInstance(context: Context): RecorderDatabaseHelper =
            instance ?: synchronized(this) {
                instance ?: RecorderDatabaseHelper(context).also { instance = it }
            }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, and onUpgrade
     * calls it again. IF NOT EXISTS on every statement makes that second run harmless for tables
     * that already exist.
     */
    override fun onCreate(db: SQLiteDatabase) {
        DebugUtil.i(TAG, "onCreate")
        // Column names come from RecorderColumn, so renaming a constant changes the schema of new
        // installs only. Counters and states default to 0, but the media id defaults to -1.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${DatabaseConstant.TABLE_NAME_RECORDER} (" +
                    "${RecorderColumn.COLUMN_NAME_ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "${RecorderColumn.COLUMN_NAME_UUID} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_DATA} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_SIZE} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_DISPLAY_NAME} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_MIMETYPE} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_DATE_CREATED} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_DATE_MODIFIED} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_RECORD_TYPE} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_MARK_DATA} BLOB," +
                    "${RecorderColumn.COLUMN_NAME_AMP_DATA} BLOB," +
                    "${RecorderColumn.COLUMN_NAME_DURATION} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_BUCKET_DISPLAY_NAME} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_DIRTY} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_DELETE} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_MD5} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_FILE_ID} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_GLOBAL_ID} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_SYNC_TYPE} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_SYNC_UPLOAD_STATUS} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_SYNC_DOWNLOAD_STATUS} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_ERROR_CODE} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_LEVEL} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_EDIT_STATUS} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_SYNC_DATE} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_FAIL_COUNT} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_LAST_FAIL_TIME} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_RELATIVE_PATH} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_AMP_FILE_PATH} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_PRIVATE_STATUS} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_MIGRATE_STATUS} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_IS_MARKLIST_SHOWING} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_SYS_VERSION} INTEGER DEFAULT 0," +
                    "${RecorderColumn.COLUMN_NAME_CHECK_PAYLOAD} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_TEMP_ID} TEXT," +
                    "${RecorderColumn.COLUMN_NAME_MEDIA_ID} INTEGER DEFAULT -1)"
        )
        // record_id defaults to -1 when an insert leaves it out. The speaker-role and direct flags
        // are stored as 0/1 integers.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${DatabaseConstant.TABLE_NAME_CONVERT} (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id INTEGER DEFAULT -1, media_path TEXT," +
                    "convert_textfile_path TEXT, chunk_name TEXT, complete_status INTEGER DEFAULT 0," +
                    "only_id TEXT, version INTEGER DEFAULT 0, task_id TEXT, upload_status INTEGER DEFAULT 0," +
                    "convert_status INTEGER DEFAULT 0, upload_all_url TEXT, history_role_name TEXT," +
                    "server_plan_code INTEGER DEFAULT 0, can_show_speaker_role INTEGER DEFAULT 0," +
                    "speaker_role_isshowing INTEGER DEFAULT 0, speaker_role_original_number INTEGER DEFAULT 0," +
                    "speaker_role_has_firstshow INTEGER DEFAULT 0, is_direct_on INTEGER DEFAULT 0," +
                    "direct_time TEXT)"
        )
        // Each row is one byte range (file_rang_start to file_rang_end) of an upload under
        // only_id, with its etag and sequence number. UploadDbUtil reads these columns by name, so
        // renaming one makes its getColumnIndexOrThrow throw.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${DatabaseConstant.TABLE_NAME_UPLOAD} (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, only_id TEXT, upload_url TEXT," +
                    "file_rang_start INTEGER DEFAULT 0, file_rang_end INTEGER DEFAULT 0, etag TEXT," +
                    "sequence_num INTEGER DEFAULT 0)"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${DatabaseConstant.TABLE_NAME_KEY_WORD} (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id INTEGER DEFAULT 0, name TEXT," +
                    "tfidf_value REAL DEFAULT 0, media_path TEXT)"
        )
        // default_no is created here for new installs; databases older than version 2 get it from
        // the ALTER in onUpgrade instead.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${DatabaseConstant.TABLE_NAME_PICTURE_MARK} (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, key_id TEXT, time_in_mills INTEGER DEFAULT 0," +
                    "mark_text TEXT, picture_file_path TEXT, picture_width INTEGER DEFAULT 0," +
                    "picture_height INTEGER DEFAULT 0, default_no INTEGER DEFAULT 0)"
        )
        // The note key is a caller-supplied text note_id, not an autoincrement id, so a plain
        // insert of an existing note_id fails on the primary key.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${DatabaseConstant.TABLE_NAME_NOTE} (" +
                    "note_id TEXT PRIMARY KEY, media_id TEXT, media_path TEXT, note_content TEXT," +
                    "update_time INTEGER DEFAULT 0)"
        )
    }

    /**
     * onCreate's IF NOT EXISTS leaves existing tables untouched. A column added to an existing
     * table therefore needs its own oldVersion branch here, or upgraded databases never get it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DebugUtil.i(TAG, "onUpgrade $oldVersion -> $newVersion")
        // Going from 1 to any later version runs the ALTER once; from 2 on it is skipped. That
        // guard matters because SQLite's ADD COLUMN fails when the column is already there.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE ${DatabaseConstant.TABLE_NAME_PICTURE_MARK} ADD COLUMN default_no INTEGER DEFAULT 0")
        }
        // Rerunning creation adds any tables introduced after oldVersion.
        onCreate(db)
    }
}
