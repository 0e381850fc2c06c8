/*
 * Turns an XML string of recorderrecord elements into a set of Record objects in a single
 * pull-parser pass. Each start tag begins a fresh Record, and for recorderrecord the known
 * attributes are copied into it by name, converting numbers, byte blobs and the relative path. The
 * matching end tag adds the Record to the result set. XML or I/O errors are printed and whatever
 * was collected so far is returned, so callers get a possibly partial set rather than an
 * exception.
 */
package com.milelia.movepure;

import android.os.Environment;

import com.renlano.base.utils.BaseUtil;
import com.renlano.common.databean.Record;
import com.renlano.common.utils.RecordModeUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RecorderXmlParser {
    private static final String TAG = "RecorderXmlParser";
    public static final String CHARSET_ISO_8859_1 = "ISO-8859-1";

    /**
     * Unknown attribute names are ignored. A numeric attribute that is not a valid number throws
     * NumberFormatException, which is not caught here and leaves the method.
     */
    public static HashSet<Record> parse(String xml) {
        // A HashSet, so records that Record's equals and hashCode treat as equal are kept once.
        HashSet<Record> recordList = new HashSet<>();
        try {
            // A new parser is made on each call, so concurrent calls share no parser state.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int event = xmlPullParser.getEventType();
            Record record = null;

            // Each loop turn handles the current event and then advances with next(), so the loop
            // ends once END_DOCUMENT is reached.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:

                        // A new Record is made for every start tag, but only one closed by a
                        // recorderrecord end tag reaches the set.
                        record = new Record();
                        String tagName = xmlPullParser.getName();
                        // Attributes of start tags with any other name are not read, so their
                        // Record stays empty.
                        if (tagName.equals("recorderrecord")) {
                            // Stays -1 until a record_type attribute is read, so relative_path can
                            // use it only when record_type comes earlier in the attribute order.
                            int recordType = -1;
                            int attributeCount = xmlPullParser.getAttributeCount();
                            for (int i = 0; i < attributeCount; i++) {
                                String name = xmlPullParser.getAttributeName(i);
                                String value = xmlPullParser.getAttributeValue(i);
                                switch (name) {
                                    case "uuid":
                                        record.setUuid(value);
                                        break;
                                    case "_data":
                                        // The stored path is rewritten by MoveUtils.getDataByData
                                        // rather than copied as it stands.
                                        record.setData(MoveUtils.getDataByData(value));
                                        break;
                                    case "size":
                                        record.setFileSize(Long.parseLong(value));
                                        break;
                                    case "display_name":
                                        record.setDisplayName(value);
                                        break;
                                    case "mime_type":
                                        record.setMimeType(value);
                                        break;
                                    case "date_added":
                                        record.setDateCreated(Long.parseLong(value));
                                        break;
                                    case "date_modified":
                                        // Parsed as int, unlike date_added which is parsed as
                                        // long, so a date_modified value beyond the int range
                                        // throws NumberFormatException.
                                        record.setDateModied(Integer.parseInt(value));
                                        break;
                                    case "record_type":
                                        // The type is also kept in recordType so the relative_path
                                        // branch can derive a path from it.
                                        recordType = Integer.parseInt(value);
                                        record.setRecordType(Integer.parseInt(value));
                                        break;
                                    case "mark_data":
                                        // ISO-8859-1 maps each char from 0 to 255 to exactly one
                                        // byte, so binary data stored one byte per char in the
                                        // attribute comes back byte for byte.
                                        record.setMarkData(value.getBytes(CHARSET_ISO_8859_1));
                                        break;
                                    case "amplitude_data":
                                        record.setAmpData(value.getBytes(CHARSET_ISO_8859_1));
                                        break;
                                    case "duration":
                                        record.setDuration(Long.parseLong(value));
                                        break;
                                    case "bucket_display_name":
                                        record.setBuckedDisplayName(value);
                                        break;
                                    case "dirty":
                                        record.setDirty(Integer.parseInt(value));
                                        break;
                                    case "deleted":
                                        record.setDeleted(Boolean.parseBoolean(value));
                                        break;
                                    case "md5":
                                        record.setMD5(value);
                                        break;
                                    case "file_id":
                                        record.setFileId(value);
                                        break;
                                    case "global_id":
                                        record.setGlobalId(value);
                                        break;
                                    case "sync_type":
                                        record.setSyncType(Integer.parseInt(value));
                                        break;
                                    case "sync_upload_status":
                                        record.setSyncUploadStatus(Integer.parseInt(value));
                                        break;
                                    case "sync_download_status":
                                        record.setSyncDownlodStatus(Integer.parseInt(value));
                                        break;
                                    case "error_code":
                                        record.setErrorCode(Integer.parseInt(value));
                                        break;
                                    case "level":
                                        record.setLevel(Integer.parseInt(value));
                                        break;
                                    case "editStatus":
                                        record.setEditStatus(Integer.parseInt(value));
                                        break;
                                    case "sync_date":
                                        record.setSyncDate(Long.parseLong(value));
                                        break;
                                    case "failed_count":
                                        record.setFailedCount(Long.parseLong(value));
                                        break;
                                    case "last_failed_time":
                                        record.setLastFailedTime(Long.parseLong(value));
                                        break;
                                    case "relative_path":
                                        // Before Android Q the relative path is stored without the Music directory prefix
                                        if (BaseUtil.isAndroidQOrLater()) {
                                            // Example on Q or later: "Music/Recordings/Call/" is
                                            // kept as it stands. "Recordings/" with record_type
                                            // read earlier is replaced by the path RecordModeUtil
                                            // gives for that type. With no earlier record_type,
                                            // the path stays unset.
                                            if (value != null && value.contains("Music/Recordings/")) {
                                                record.setRelativePath(value);
                                            } else if (recordType != -1) {
                                                record.setRelativePath(RecordModeUtil.getRelativePathByRecordType(recordType, true));
                                            }
                                        } else {
                                            if (value != null && value.contains("Music/Recordings/")) {
                                                // Example before Q: with Music as the music
                                                // directory and / as separator,
                                                // "Music/Recordings/Call/" becomes
                                                // "Recordings/Call/". Values without
                                                // Music/Recordings/, null included, pass through
                                                // unchanged.
                                                String relativePathWithoutMusic = value.replace(Environment.DIRECTORY_MUSIC + File.separator, "");
                                                record.setRelativePath(relativePathWithoutMusic);
                                            } else {
                                                record.setRelativePath(value);
                                            }
                                        }
                                        break;
                                    case "amp_file_path":
                                        record.setAmpFilePath(value);
                                        break;
                                    case "private_status":
                                        record.setSyncPrivateStatus(Integer.parseInt(value));
                                        break;
                                    case "migrate_status":
                                        record.setSyncMigrateStatus(Integer.parseInt(value));
                                        break;
                                    case "is_marklist_showing":
                                        record.setIsMarkListShowing(Integer.parseInt(value));
                                        break;
                                    case "sys_version":
                                        record.setSysVersion(Long.parseLong(value));
                                        break;
                                    case "file_checkPayload":
                                        record.setCheckPayload(value);
                                        break;
                                    case "temp_id":
                                        record.setTempId(value);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the recorderrecord end tag commits a record; end tags of other
                        // elements leave the set untouched.
                        if (xmlPullParser.getName().equals("recorderrecord")) {
                            if (record != null) {
                                recordList.add(record);
                            }
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and I/O failures end the pass here, including an unsupported charset from
            // getBytes, since that exception is an IOException. Records added before the failure
            // stay in the returned set.
            e.printStackTrace();
        }
        // An empty or unparseable document yields an empty set rather than null.
        return recordList;
    }
}
