/*
 * Holds the names of the app's recorder database and its six tables, the column names of the
 * records table, and the provider authority and content uri built from them. It also keeps a
 * projection over every records column. Readers such as Record's cursor constructor match columns
 * by these exact strings, so renaming a value here changes what they can read. getRecordProjection
 * hands out a copy of the shared projection array.
 */
package com.renlano.common.constant

import android.net.Uri

/**
 * Names of the app's own database (recorder.db): tables, columns and the content uri of the records
 * table.
 */
object DatabaseConstant {
    /**
     * Also the prefix of AUTHORITY.
     */
    const val PACKAGE_NAME = "oplus.multimedia.soundrecorder"
    const val DATABASE_NAME = "recorder.db"
    const val DATABASE_VERSION = 2

    /**
     * Also the path segment of RECORD_CONTENT_URI.
     */
    const val TABLE_NAME_RECORDER = "records"
    const val TABLE_NAME_CONVERT = "convert"
    const val TABLE_NAME_UPLOAD = "upload"
    const val TABLE_NAME_KEY_WORD = "keyword"
    const val TABLE_NAME_PICTURE_MARK = "picture_mark"
    const val TABLE_NAME_NOTE = "note"

    /**
     * Expands to PACKAGE_NAME plus ".recorder.provider"; RecordUri builds on it, so changing
     * PACKAGE_NAME moves the uri too.
     */
    const val AUTHORITY = "$PACKAGE_NAME.recorder.provider"

    object RecordUri {
        @JvmField
        val RECORD_CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/$TABLE_NAME_RECORDER")
    }

    /**
     * Some constants differ from their column string: DATE_CREATED is "date_added", DELETE is
     * "deleted", FAIL_COUNT is "failed_count", and EDIT_STATUS keeps the mixed-case "editStatus".
     */
    object RecorderColumn {
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_UUID = "uuid"
        const val COLUMN_NAME_DATA = "_data"
        const val COLUMN_NAME_SIZE = "size"
        const val COLUMN_NAME_DISPLAY_NAME = "display_name"
        const val COLUMN_NAME_MIMETYPE = "mime_type"
        const val COLUMN_NAME_DATE_CREATED = "date_added"
        const val COLUMN_NAME_DATE_MODIFIED = "date_modified"
        const val COLUMN_NAME_RECORD_TYPE = "record_type"
        const val COLUMN_NAME_MARK_DATA = "mark_data"
        const val COLUMN_NAME_AMP_DATA = "amplitude_data"
        const val COLUMN_NAME_DURATION = "duration"
        const val COLUMN_NAME_BUCKET_DISPLAY_NAME = "bucket_display_name"
        const val COLUMN_NAME_DIRTY = "dirty"
        const val COLUMN_NAME_DELETE = "deleted"
        const val COLUMN_NAME_MD5 = "md5"
        const val COLUMN_NAME_FILE_ID = "file_id"
        const val COLUMN_NAME_GLOBAL_ID = "global_id"
        const val COLUMN_NAME_SYNC_TYPE = "sync_type"
        const val COLUMN_NAME_SYNC_UPLOAD_STATUS = "sync_upload_status"
        const val COLUMN_NAME_SYNC_DOWNLOAD_STATUS = "sync_download_status"
        const val COLUMN_NAME_ERROR_CODE = "error_code"
        const val COLUMN_NAME_LEVEL = "level"
        const val COLUMN_NAME_EDIT_STATUS = "editStatus"
        const val COLUMN_NAME_SYNC_DATE = "sync_date"
        const val COLUMN_NAME_FAIL_COUNT = "failed_count"
        const val COLUMN_NAME_LAST_FAIL_TIME = "last_failed_time"
        const val COLUMN_NAME_RELATIVE_PATH = "relative_path"
        const val COLUMN_NAME_AMP_FILE_PATH = "amp_file_path"
        const val COLUMN_NAME_PRIVATE_STATUS = "private_status"
        const val COLUMN_NAME_MIGRATE_STATUS = "migrate_status"
        const val COLUMN_NAME_IS_MARKLIST_SHOWING = "is_marklist_showing"
        const val COLUMN_NAME_SYS_VERSION = "sys_version"
        const val COLUMN_NAME_CHECK_PAYLOAD = "file_checkPayload"
        const val COLUMN_NAME_TEMP_ID = "temp_id"
        /**
         * Record reads media_id into its recordId field.
         */
        const val COLUMN_NAME_MEDIA_ID = "media_id"
    }

    /**
     * Lists all 36 RecorderColumn names in their declaration order; a new column must be added
     * both there and here before it is queried.
     */
    private val RECORD_PROJECTION = arrayOf(
        RecorderColumn.COLUMN_NAME_ID, RecorderColumn.COLUMN_NAME_UUID, RecorderColumn.COLUMN_NAME_DATA,
        RecorderColumn.COLUMN_NAME_SIZE, RecorderColumn.COLUMN_NAME_DISPLAY_NAME, RecorderColumn.COLUMN_NAME_MIMETYPE,
        RecorderColumn.COLUMN_NAME_DATE_CREATED, RecorderColumn.COLUMN_NAME_DATE_MODIFIED,
        RecorderColumn.COLUMN_NAME_RECORD_TYPE, RecorderColumn.COLUMN_NAME_MARK_DATA, RecorderColumn.COLUMN_NAME_AMP_DATA,
        RecorderColumn.COLUMN_NAME_DURATION, RecorderColumn.COLUMN_NAME_BUCKET_DISPLAY_NAME,
        RecorderColumn.COLUMN_NAME_DIRTY, RecorderColumn.COLUMN_NAME_DELETE, RecorderColumn.COLUMN_NAME_MD5,
        RecorderColumn.COLUMN_NAME_FILE_ID, RecorderColumn.COLUMN_NAME_GLOBAL_ID, RecorderColumn.COLUMN_NAME_SYNC_TYPE,
        RecorderColumn.COLUMN_NAME_SYNC_UPLOAD_STATUS, RecorderColumn.COLUMN_NAME_SYNC_DOWNLOAD_STATUS,
        RecorderColumn.COLUMN_NAME_ERROR_CODE, RecorderColumn.COLUMN_NAME_LEVEL, RecorderColumn.COLUMN_NAME_EDIT_STATUS,
        RecorderColumn.COLUMN_NAME_SYNC_DATE, RecorderColumn.COLUMN_NAME_FAIL_COUNT,
        RecorderColumn.COLUMN_NAME_LAST_FAIL_TIME, RecorderColumn.COLUMN_NAME_RELATIVE_PATH,
        RecorderColumn.COLUMN_NAME_AMP_FILE_PATH, RecorderColumn.COLUMN_NAME_PRIVATE_STATUS,
        RecorderColumn.COLUMN_NAME_MIGRATE_STATUS, RecorderColumn.COLUMN_NAME_IS_MARKLIST_SHOWING,
        RecorderColumn.COLUMN_NAME_SYS_VERSION, RecorderColumn.COLUMN_NAME_CHECK_PAYLOAD,
        RecorderColumn.COLUMN_NAME_TEMP_ID, RecorderColumn.COLUMN_NAME_MEDIA_ID
    )

    /**
     * copyOf returns a fresh array on each call, so a caller that edits or reorders its projection
     * cannot change the shared one.
     */
    @JvmStatic
    fun getRecordProjection(): Array<String> = RECORD_PROJECTION.copyOf()
}
