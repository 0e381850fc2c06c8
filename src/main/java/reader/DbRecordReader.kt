/*
 * Reads named columns from whatever row the caller has moved the cursor to, and never moves or
 * closes the cursor itself. Three typed helpers share one rule for missing values. Only the size
 * and display-name getters read a different column for type-1 rows.
 */
package reader

import android.database.Cursor

/**
 * Reads the current row of [cursor] for the debug dump: [type] 1 is a MediaStore audio row,
 * 2 a row of the app's record table. A column the row lacks reads as null (text) or -1 (number).
 */
class DbRecordReader(private val cursor: Cursor, private val type: Int) {

    /**
     * getColumnIndex gives -1 for an absent column, so both an absent column and a SQL NULL end
     * here as null without the cell being read.
     */
    private fun string(column: String): String? {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getString(index) else null
    }

    private fun long(column: String): Long {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getLong(index) else -1L
    }

    private fun int(column: String): Int {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getInt(index) else -1
    }

    fun getId(): Long = long("_id")

    fun getHashId(): String? = string("uuid")

    fun getRelativePath(): String? = string("relative_path")

    /**
     * For type 1 the _size value is kept even when it is -1, because takeIf drops it only for
     * other types; e.g. a type-2 row with size 2048 reads 2048.
     */
    fun getFileSize(): Long = long("_size").takeIf { type == 1 } ?: long("size")

    /**
     * Unlike the size, a type-1 row whose _display_name is null still falls back to display_name.
     */
    fun getDisplayName(): String? = string("_display_name").takeIf { type == 1 } ?: string("display_name")

    fun getMimeType(): String? = string("mime_type")

    fun getDateCreate(): Long = long("date_added")

    fun getDateModied(): Long = long("date_modified")

    fun getRecordType(): Int = int("record_type")

    fun getDuration(): Long = long("duration")

    fun isDirty(): Int = int("dirty")

    fun isDeleted(): Boolean = int("deleted") == 1

    fun getMd5(): String? = string("md5")

    fun getFileId(): String? = string("file_id")

    fun getGlobalId(): String? = string("global_id")

    fun getCloudSyncType(): Int = int("sync_type")

    fun getCloudSyncUploadStatus(): Int = int("sync_upload_status")

    fun getCloudSyncDownLoadStatus(): Int = int("sync_download_status")

    fun getCloudSyncFailErrorCode(): Int = int("error_code")

    fun getCloudSyncDate(): Long = long("sync_date")

    fun getCloudSyncFailedCount(): Int = int("failed_count")

    fun getCloudSyncLastFailTime(): Long = long("last_failed_time")

    fun getOwnerPackageName(): String? = string("owner_package_name")

    fun getSyncPrivateStatus(): Int = int("private_status")

    fun isMarkListShow(): Int = int("is_marklist_showing")

    fun getSysVersion(): Long = long("sys_version")

    fun getCheckPayload(): String? = string("file_checkPayload")
}
