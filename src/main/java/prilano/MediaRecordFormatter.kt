/*
 * Builds text dump lines that describe audio rows from the media store and rows of the record
 * database. The two column-name methods each return one header line. The two append methods read a
 * cursor row through DbRecordReader and add one line to the caller's builder. They return that
 * builder, so output for successive cursor rows can collect in one buffer. The companion object
 * holds the source URIs and the column arrays behind the headers. Every produced line ends with a
 * carriage return and line feed.
 */
package prilano

import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media

import app.recorder.log.LogSink

import app.provider.Contract.Records

import reader.DbRecordReader

class MediaRecordFormatter(@JvmField var logger: LogSink) {
    fun getMediaColumnNames(): String {
        val columnNames = mutableListOf<String>()
        columnNames.addAll(mediaColumns)
        // Relative path is added on API 29 and above, and owner package name on API 30 and above.
        // The eight fixed names therefore become ten on API 30.
        if (Build.VERSION.SDK_INT >= 29) {
            columnNames.add(MediaStore.MediaColumns.RELATIVE_PATH)
        }
        if (Build.VERSION.SDK_INT >= 30) {
            columnNames.add(MediaStore.MediaColumns.OWNER_PACKAGE_NAME)
        }
        // joinToString separates names with ", ". No separator follows the label, so the text
        // reads like "MediaDB Column Names_id, _data, ...".
        return "MediaDB Column Names${columnNames.joinToString()}\r\n"
    }

    fun getRecordColumnNames(): String {
        val columns = mutableListOf<String>()
        columns.addAll(recordColumns)
        // The record header lists all 35 names in recordColumns, with no version checks.
        return "RecordDB Column Names${columns.joinToString()}\r\n"
    }

    fun appendDbRecord(sb: StringBuilder, cr: Cursor): StringBuilder {
        // This method makes no cursor movement itself. The caller positions the cursor on the
        // wanted row before each call.
        val dr = DbRecordReader(cr, 2)
        // The payload text is not written out. Only a boolean for null or blank is appended after
        // its label.
        val checkPayload = dr.getCheckPayload()
        sb.append(
            "DbRecord{" +
                    "mId=${dr.getId()}" +
                    ", mHashId='${dr.getHashId()}" +
                    "', mRelativePath='${dr.getRelativePath()}" +
                    "', mFileSize=${dr.getFileSize()}" +
                    ", mDisplayName='${dr.getDisplayName()}" +
                    "', mMimeType='${dr.getMimeType()}" +
                    "', mDateCreated=${dr.getDateCreate()}" +
                    ", mDateModied=${dr.getDateModied()}" +
                    ", mRecordType=${dr.getRecordType()}" +
                    ", mDuration=${dr.getDuration()}" +
                    ", mDirty=${dr.isDirty()}" +
                    ", mDeleted=${dr.isDeleted()}" +
                    ", mMD5='${dr.getMd5()}" +
                    "', mFileId='${dr.getFileId()}" +
                    "', mGlobalId='${dr.getGlobalId()}" +
                    "', mSyncType=${dr.getCloudSyncType()}" +
                    ", mSyncUploadStatus=${dr.getCloudSyncUploadStatus()}" +
                    ", mSyncDownloadStatus=${dr.getCloudSyncDownLoadStatus()}" +
                    ", mErrorCode=${dr.getCloudSyncFailErrorCode()}" +
                    ", mSyncDate=${dr.getCloudSyncDate()}" +
                    ", mFailedCount=${dr.getCloudSyncFailedCount()}" +
                    ", mLastFailedTime=${dr.getCloudSyncLastFailTime()}" +
                    ", mOwnerPackageName${dr.getOwnerPackageName()}" +
                    ", mSyncPrivateStatus=${dr.getSyncPrivateStatus()}" +
                    ", mIsMarkListShowing=${dr.isMarkListShow()}" +
                    ", sysVersion=${dr.getSysVersion()}" +
                    ", checkPayload is null" + (checkPayload.isNullOrBlank()) +
                    "}" + "\r\n"
        )
        // The builder passed in is returned, so several rows can accumulate in one buffer.
        return sb
    }

    fun appendMediaRecord(sb: StringBuilder, cr: Cursor): StringBuilder {
        // This line carries a smaller field set than appendDbRecord: id, relative path, size,
        // name, MIME type, creation and modification dates, and duration.
        val dr = DbRecordReader(cr,1)
        sb.append(
            "MediaRecord{" +
                    "mId=${dr.getId()}" +
                    ", mRelativePath='${dr.getRelativePath()}" +
                    "', mFileSize=${dr.getFileSize()}" +
                    ", mDisplayName='${dr.getDisplayName()}" +
                    "', mMimeType='${dr.getMimeType()}" +
                    "', mDateCreated=${dr.getDateCreate()}" +
                    ", mDateModied=${dr.getDateModied()}" +
                    ", mDuration=${dr.getDuration()}" +
                    "}" + "\r\n"
        )
        return sb
    }

    companion object{
        /**
         * Audio table of the media store on external storage.
         */
        @JvmField
        val audioUri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        /**
         * Content URI taken from the records provider contract.
         */
        @JvmField
        val fileUri = Records.CONTENT_URI
        @JvmField
        val mediaColumns = arrayOf(
            Media._ID,
            Media.DATA,
            Media.SIZE,
            Media.DISPLAY_NAME,
            Media.MIME_TYPE,
            Media.DATE_ADDED,
            Media.DATE_MODIFIED,
            Media.DURATION,
        )
        @JvmField
        val recordColumns = arrayOf(
            "_id",
            "uuid",
            "_data",
            "size",
            "display_name",
            "mime_type",
            "date_added",
            "date_modified",
            "record_type",
            "mark_data",
            "amplitude_data",
            "duration",
            "bucket_id",
            "bucket_display_name",
            "dirty",
            "deleted",
            "md5",
            "file_id",
            "global_id",
            "sync_type",
            "sync_upload_status",
            "sync_download_status",
            "error_code",
            "level",
            "editStatus",
            "sync_date",
            "failed_count",
            "last_failed_time",
            "relative_path",
            "amp_file_path",
            "private_status",
            "migrate_status",
            "is_marklist_showing",
            "sys_version",
            "file_checkPayload",
        )
    }
}
