/*
 * Holds one recording's row, filled from a cursor of either the media store or the app's records
 * table, with a getter and setter for each column. The cursor constructor reads each column only
 * when it is present and non-null, using the has helper. It then derives recordId, recordType and
 * mediaPath from what it read. getConcatRelativePath rebuilds a file path from the relative path
 * and display name, and fileExistAndCheckSize uses it when no absolute path is stored. Equality
 * and hashing rest on id, uuid, data, displayName and dateModied only.
 */
package com.renlano.common.databean;

import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.util.Objects;

/**
 * A recording as a row of the media store (type {@link #TYPE_MEDIA}) or of the app's "records"
 * table (type {@link #TYPE_RECORD_DB}); the column names are those of the two tables.
 */
public class Record {
    /**
     * Passed as the constructor's type; only TYPE_MEDIA changes how recordId is set, and any other
     * value leaves media_id's value in place.
     */
    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_RECORD_DB = 2;

    /**
     * Stays -1 when the record is built empty or the cursor has no non-null _id.
     */
    private long id = -1;
    private String uuid;
    private String data;
    private long fileSize;
    private String displayName;
    private String mimeType;
    private long dateCreated;
    private long dateModied;
    private int recordType;
    /**
     * Raw blobs kept as the cursor returns them; toString prints only markData's length.
     */
    private byte[] markData;
    private byte[] ampData;
    private long duration;
    private String buckedDisplayName;
    private int dirty;
    private boolean deleted;
    private String MD5;
    private String fileId;
    private String globalId;
    private int syncType;
    private int syncUploadStatus;
    private int syncDownlodStatus;
    private int errorCode;
    private int level;
    private int editStatus;
    private long syncDate;
    private long failedCount;
    private long lastFailedTime;
    private String relativePath;
    private String ampFilePath;
    private int syncPrivateStatus;
    private int syncMigrateStatus;
    private int isMarkListShowing;
    private long sysVersion;
    private String checkPayload;
    private String tempId;
    /**
     * Set from media_id for records-table rows and from _id for media-store rows; it stays -1 when
     * neither gives a value.
     */
    private long recordId = -1;
    /**
     * The cursor constructor fills this from data, so it starts as the same path.
     */
    private String mediaPath;
    /**
     * Never filled from a cursor; null until setPlayUri is called.
     */
    private android.net.Uri playUri;

    /**
     * Leaves every field at its declared default, with id and recordId -1 and recordType 0, for
     * callers that fill the record through setters.
     */
    public Record() {
    }

    /**
     * Reads every known column the cursor has; columns the cursor lacks keep their defaults.
     */
    public Record(Cursor cursor, int type) {
        // -1 flags that no record_type value was read, which triggers the path-based fallback at
        // the end.
        this.recordType = -1;
        // Each read goes through has, so a missing column or a NULL cell leaves the field's
        // default instead of reading index -1 or a converted null.
        if (has(cursor, "_id")) id = cursor.getLong(cursor.getColumnIndex("_id"));
        if (has(cursor, "uuid")) uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        if (has(cursor, "_data")) data = cursor.getString(cursor.getColumnIndex("_data"));
        // _size is the media store's name for the size column.
        if (has(cursor, "_size")) fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
        // The records table's size is read after the media store's _size, so when a cursor has
        // both, size wins; display_name below overrides _display_name the same way.
        if (has(cursor, "size")) fileSize = cursor.getLong(cursor.getColumnIndex("size"));
        if (has(cursor, "_display_name")) displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
        if (has(cursor, "display_name")) displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        if (has(cursor, "mime_type")) mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        // date_added fills dateCreated; the values are stored as read, with no unit conversion.
        if (has(cursor, "date_added")) dateCreated = cursor.getLong(cursor.getColumnIndex("date_added"));
        if (has(cursor, "date_modified")) dateModied = cursor.getLong(cursor.getColumnIndex("date_modified"));
        if (has(cursor, "record_type")) recordType = cursor.getInt(cursor.getColumnIndex("record_type"));
        if (has(cursor, "mark_data")) markData = cursor.getBlob(cursor.getColumnIndex("mark_data"));
        if (has(cursor, "amplitude_data")) ampData = cursor.getBlob(cursor.getColumnIndex("amplitude_data"));
        if (has(cursor, "duration")) duration = cursor.getLong(cursor.getColumnIndex("duration"));
        if (has(cursor, "bucket_display_name")) buckedDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        if (has(cursor, "dirty")) dirty = cursor.getInt(cursor.getColumnIndex("dirty"));
        // Any nonzero integer counts as deleted.
        if (has(cursor, "deleted")) deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
        if (has(cursor, "md5")) MD5 = cursor.getString(cursor.getColumnIndex("md5"));
        if (has(cursor, "file_id")) fileId = cursor.getString(cursor.getColumnIndex("file_id"));
        if (has(cursor, "global_id")) globalId = cursor.getString(cursor.getColumnIndex("global_id"));
        if (has(cursor, "sync_type")) syncType = cursor.getInt(cursor.getColumnIndex("sync_type"));
        if (has(cursor, "sync_upload_status")) syncUploadStatus = cursor.getInt(cursor.getColumnIndex("sync_upload_status"));
        if (has(cursor, "sync_download_status")) syncDownlodStatus = cursor.getInt(cursor.getColumnIndex("sync_download_status"));
        if (has(cursor, "error_code")) errorCode = cursor.getInt(cursor.getColumnIndex("error_code"));
        if (has(cursor, "level")) level = cursor.getInt(cursor.getColumnIndex("level"));
        if (has(cursor, "editStatus")) editStatus = cursor.getInt(cursor.getColumnIndex("editStatus"));
        if (has(cursor, "sync_date")) syncDate = cursor.getLong(cursor.getColumnIndex("sync_date"));
        if (has(cursor, "failed_count")) failedCount = cursor.getLong(cursor.getColumnIndex("failed_count"));
        if (has(cursor, "last_failed_time")) lastFailedTime = cursor.getLong(cursor.getColumnIndex("last_failed_time"));
        if (has(cursor, "relative_path")) relativePath = cursor.getString(cursor.getColumnIndex("relative_path"));
        if (has(cursor, "amp_file_path")) ampFilePath = cursor.getString(cursor.getColumnIndex("amp_file_path"));
        // private_status and migrate_status fill syncPrivateStatus and syncMigrateStatus, whose
        // names differ from their columns.
        if (has(cursor, "private_status")) syncPrivateStatus = cursor.getInt(cursor.getColumnIndex("private_status"));
        if (has(cursor, "migrate_status")) syncMigrateStatus = cursor.getInt(cursor.getColumnIndex("migrate_status"));
        if (has(cursor, "is_marklist_showing")) isMarkListShowing = cursor.getInt(cursor.getColumnIndex("is_marklist_showing"));
        if (has(cursor, "sys_version")) sysVersion = cursor.getLong(cursor.getColumnIndex("sys_version"));
        if (has(cursor, "file_checkPayload")) checkPayload = cursor.getString(cursor.getColumnIndex("file_checkPayload"));
        if (has(cursor, "temp_id")) tempId = cursor.getString(cursor.getColumnIndex("temp_id"));
        // media_id is read into recordId, not into a field of its own.
        if (has(cursor, "media_id")) recordId = cursor.getLong(cursor.getColumnIndex("media_id"));
        // For a media-store row, its own _id becomes the recordId and replaces any media_id read
        // above; with no _id, both stay -1.
        if (type == TYPE_MEDIA) {
            recordId = id;
        }
        // Runs only when record_type was absent, NULL or itself -1, and relies on relative_path
        // having been read above; e.g. with no record_type, a relativePath of "Music/Call
        // Recordings/" gives 3.
        if (recordType == -1) {
            recordType = recordTypeOf(relativePath);
        }
        // mediaPath mirrors data, so it is null when the cursor had no _data.
        mediaPath = data;
    }

    /**
     * getColumnIndex returns -1 for an unknown column, so the index test comes before isNull.
     */
    private static boolean has(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index);
    }

    /**
     * Checks the three folder names in order and returns on the first one contained,
     * case-sensitively; a path containing both Meeting Recordings and Call Recordings gives 1, and
     * null or no match gives 0.
     */
    private static int recordTypeOf(String relativePath) {
        if (relativePath == null) {
            return 0;
        }
        if (relativePath.contains("Meeting Recordings")) {
            return 1;
        } else if (relativePath.contains("Interview Recordings")) {
            return 2;
        } else if (relativePath.contains("Call Recordings")) {
            return 3;
        }
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDateModied() {
        return dateModied;
    }

    public void setDateModied(long dateModied) {
        this.dateModied = dateModied;
    }

    /**
     * Returns the stored value, or for cursor-built records without a record_type, the 0 to 3
     * guess made from the path.
     */
    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public byte[] getMarkData() {
        return markData;
    }

    public void setMarkData(byte[] markData) {
        this.markData = markData;
    }

    public byte[] getAmpData() {
        return ampData;
    }

    public void setAmpData(byte[] ampData) {
        this.ampData = ampData;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getBuckedDisplayName() {
        return buckedDisplayName;
    }

    public void setBuckedDisplayName(String buckedDisplayName) {
        this.buckedDisplayName = buckedDisplayName;
    }

    public int getDirty() {
        return dirty;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * getMD5 and getMd5 both return the same field; setMD5 changes what both report.
     */
    public String getMD5() {
        return MD5;
    }

    public String getMd5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncUploadStatus() {
        return syncUploadStatus;
    }

    public void setSyncUploadStatus(int syncUploadStatus) {
        this.syncUploadStatus = syncUploadStatus;
    }

    public int getSyncDownlodStatus() {
        return syncDownlodStatus;
    }

    public void setSyncDownlodStatus(int syncDownlodStatus) {
        this.syncDownlodStatus = syncDownlodStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public long getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(long syncDate) {
        this.syncDate = syncDate;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public long getLastFailedTime() {
        return lastFailedTime;
    }

    public void setLastFailedTime(long lastFailedTime) {
        this.lastFailedTime = lastFailedTime;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getAmpFilePath() {
        return ampFilePath;
    }

    public void setAmpFilePath(String ampFilePath) {
        this.ampFilePath = ampFilePath;
    }

    public int getSyncPrivateStatus() {
        return syncPrivateStatus;
    }

    public void setSyncPrivateStatus(int syncPrivateStatus) {
        this.syncPrivateStatus = syncPrivateStatus;
    }

    public int getSyncMigrateStatus() {
        return syncMigrateStatus;
    }

    public void setSyncMigrateStatus(int syncMigrateStatus) {
        this.syncMigrateStatus = syncMigrateStatus;
    }

    public int getIsMarkListShowing() {
        return isMarkListShowing;
    }

    public void setIsMarkListShowing(int isMarkListShowing) {
        this.isMarkListShowing = isMarkListShowing;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public android.net.Uri getPlayUri() {
        return playUri;
    }

    public void setPlayUri(android.net.Uri playUri) {
        this.playUri = playUri;
    }

    /**
     * The path of the file from its relative path and name, under the external storage root.
     */
    public String getConcatRelativePath() {
        // A null relativePath counts as empty, and a separator is added only when one is missing,
        // so "Music/Rec" and "Music/Rec/" both give root/Music/Rec/name.
        String relative = relativePath == null ? "" : relativePath;
        if (!relative.isEmpty() && !relative.endsWith(File.separator)) {
            relative = relative + File.separator;
        }
        // With an empty relativePath the result is root/name; a null displayName leaves the path
        // ending in a separator.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + relative
                + (displayName == null ? "" : displayName);
    }

    /**
     * The file of this record is on disk and has the recorded size.
     */
    public boolean fileExistAndCheckSize() {
        // The stored absolute path wins; the rebuilt path is used only when data is null.
        String path = data != null ? data : getConcatRelativePath();
        File file = new File(path);
        // Both conditions must hold: with fileSize left at its default 0, only an empty file
        // passes, and a file of 2048 bytes fails unless fileSize is 2048.
        return file.exists() && file.length() == fileSize;
    }

    /**
     * Same value as getData: the stored _data path, possibly null.
     */
    public String getAbsolutePath() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Record)) {
            return false;
        }
        Record record = (Record) o;
        // Only five fields count, so two records with the same id, uuid, path, name and modified
        // time are equal even if their size, duration or sync state differ.
        return id == record.id && Objects.equals(uuid, record.uuid) && Objects.equals(data, record.data)
                && Objects.equals(displayName, record.displayName) && dateModied == record.dateModied;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals; adding a field to one without the other breaks
        // lookups in hash-based collections.
        return Objects.hash(id, uuid, data, displayName, dateModied);
    }

    @Override
    public String toString() {
        // markData is shown as its byte count, 0 when null, rather than its contents.
        return "Record{id=" + id + ", uuid=" + uuid + ", data=" + data + ", displayName=" + displayName
                + ", relativePath=" + relativePath + ", size=" + fileSize + ", duration=" + duration
                + ", mimeType=" + mimeType + ", dateModified=" + dateModied + ", recordType=" + recordType
                + ", markData=" + (markData == null ? 0 : markData.length) + "}";
    }
}
