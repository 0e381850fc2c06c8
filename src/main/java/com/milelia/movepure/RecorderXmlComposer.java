package com.milelia.movepure;

import android.util.Xml;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.Record;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * Writes the rows of the records table as recorder_backup.xml, one empty "recorderrecord" element
 * per Record. The attribute names are the ones RecorderXmlParser reads back; a null value is left
 * out, so the parser keeps the Record default for it.
 */
public class RecorderXmlComposer {
    private static final String TAG = "RecorderXmlComposer";
    private static final String ROOT_TAG = "recorder";
    private static final String RECORD_TAG = "recorderrecord";

    private XmlSerializer mSerializer = null;
    private StringWriter mStringWriter = null;

    public boolean startCompose() {
        mSerializer = Xml.newSerializer();
        mStringWriter = new StringWriter();
        try {
            mSerializer.setOutput(mStringWriter);
            mSerializer.startDocument(null, false);
            mSerializer.startTag("", ROOT_TAG);
            return true;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            DebugUtil.e(TAG, "startCompose error", e);
        }
        return false;
    }

    public void addOneRecorderRecord(Record record) {
        if (mSerializer == null || record == null) {
            return;
        }
        boolean recordTagOpen = false;
        // Where this record starts in the output. A record that fails is cut back to here, since
        // a throwing attribute write leaves a half-written value behind.
        int recordStart = -1;
        try {
            mSerializer.flush();
            recordStart = mStringWriter.getBuffer().length();
            mSerializer.startTag("", RECORD_TAG);
            recordTagOpen = true;
            attribute("uuid", record.getUuid());
            attribute("_data", record.getData());
            attribute("size", String.valueOf(record.getFileSize()));
            attribute("display_name", record.getDisplayName());
            attribute("mime_type", record.getMimeType());
            attribute("date_added", String.valueOf(record.getDateCreated()));
            attribute("date_modified", String.valueOf(record.getDateModied()));
            // record_type goes before relative_path: the parser rebuilds a relative path from it.
            attribute("record_type", String.valueOf(record.getRecordType()));
            // Byte arrays as ISO-8859-1 text, one character per byte, as the parser decodes them.
            attribute("mark_data", bytesToString(record.getMarkData()));
            attribute("amplitude_data", bytesToString(record.getAmpData()));
            attribute("duration", String.valueOf(record.getDuration()));
            attribute("bucket_display_name", record.getBuckedDisplayName());
            attribute("dirty", String.valueOf(record.getDirty()));
            attribute("deleted", String.valueOf(record.isDeleted()));
            attribute("md5", record.getMD5());
            attribute("file_id", record.getFileId());
            attribute("global_id", record.getGlobalId());
            attribute("sync_type", String.valueOf(record.getSyncType()));
            attribute("sync_upload_status", String.valueOf(record.getSyncUploadStatus()));
            attribute("sync_download_status", String.valueOf(record.getSyncDownlodStatus()));
            attribute("error_code", String.valueOf(record.getErrorCode()));
            attribute("level", String.valueOf(record.getLevel()));
            attribute("editStatus", String.valueOf(record.getEditStatus()));
            attribute("sync_date", String.valueOf(record.getSyncDate()));
            attribute("failed_count", String.valueOf(record.getFailedCount()));
            attribute("last_failed_time", String.valueOf(record.getLastFailedTime()));
            attribute("relative_path", record.getRelativePath());
            attribute("amp_file_path", record.getAmpFilePath());
            attribute("private_status", String.valueOf(record.getSyncPrivateStatus()));
            attribute("migrate_status", String.valueOf(record.getSyncMigrateStatus()));
            attribute("is_marklist_showing", String.valueOf(record.getIsMarkListShowing()));
            attribute("sys_version", String.valueOf(record.getSysVersion()));
            attribute("file_checkPayload", record.getCheckPayload());
            attribute("temp_id", record.getTempId());
            recordTagOpen = false;
            mSerializer.endTag("", RECORD_TAG);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            DebugUtil.e(TAG, "addOneRecorderRecord error", e);
            if (recordTagOpen) {
                try {
                    mSerializer.endTag("", RECORD_TAG);
                    mSerializer.flush();
                    mStringWriter.getBuffer().setLength(recordStart);
                } catch (IOException | IllegalArgumentException | IllegalStateException closeError) {
                    DebugUtil.e(TAG, "addOneRecorderRecord endTag error", closeError);
                }
            }
        }
    }

    public boolean endCompose() {
        if (mSerializer == null) {
            return false;
        }
        try {
            mSerializer.endTag("", ROOT_TAG);
            mSerializer.endDocument();
            return true;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            DebugUtil.e(TAG, "endCompose error", e);
        }
        return false;
    }

    /**
     * The composed text, or null when startCompose never ran or closing the writer fails.
     */
    public String getXmlInfo() {
        if (mStringWriter == null) {
            return null;
        }
        try {
            String xmlInfo = mStringWriter.toString();
            mStringWriter.close();
            return xmlInfo;
        } catch (IOException e) {
            DebugUtil.e(TAG, "mStringWriter close IOException error", e);
        }
        return null;
    }

    private void attribute(String name, String value) throws IOException {
        if (value != null) {
            mSerializer.attribute("", name, value);
        }
    }

    private static String bytesToString(byte[] data) {
        return data == null ? null : new String(data, Charset.forName(RecorderXmlParser.CHARSET_ISO_8859_1));
    }
}
