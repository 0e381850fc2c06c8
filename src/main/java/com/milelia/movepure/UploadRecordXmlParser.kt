/*
 * Reads UploadRecord objects back from text written by UploadRecordXmlComposer. parse walks the
 * pull-parser events: each start tag makes a new UploadRecord, each attribute of a recorderrecord
 * tag is stored in the field of the same name, with numbers converted, and the matching end tag
 * adds the record to a HashSet, so equal records collapse into one. Attributes with other names
 * are ignored. Any exception, from null input or a number that will not convert, is logged and the
 * records gathered so far are returned.
 */
package com.milelia.movepure

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.UploadRecord
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class UploadRecordXmlParser {

    private val TAG = "UploadRecordXmlParser"

    fun parse(infoStr: String?): HashSet<UploadRecord> {
        val uploadRecordSet = HashSet<UploadRecord>()
        try {
            val factory = XmlPullParserFactory.newInstance()
            val pullParser = factory.newPullParser()
            // A null infoStr makes StringReader throw NullPointerException, which the catch below
            // turns into an empty set.
            pullParser.setInput(StringReader(infoStr))
            var eventType = pullParser.eventType
            var uploadRecord: UploadRecord? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // Made for every start tag, the root included; only one closed by a
                        // recorderrecord end tag is kept, which works because these elements have
                        // no child tags.
                        uploadRecord = UploadRecord()
                        val tagName: String = pullParser.name
                        if (tagName == "recorderrecord") {
                            val attrCount = pullParser.attributeCount
                            for (count in 0 until attrCount) {
                                val attrName = pullParser.getAttributeName(count)
                                val attrValue = pullParser.getAttributeValue(count)
                                // A null attribute name is skipped rather than matched.
                                if (attrName == null) {
                                    continue
                                }
                                // toLong and toInt throw NumberFormatException on empty or
                                // non-numeric text, such as an empty etag written in a range
                                // field, which ends parsing with the records read so far.
                                when (attrName) {
                                    "only_id" -> uploadRecord.mOnlyId = attrValue
                                    "upload_url" -> uploadRecord.mUrl = attrValue
                                    "etag" -> uploadRecord.mETag = attrValue
                                    "file_rang_start" -> uploadRecord.mFileStartRange = attrValue.toLong()
                                    "file_rang_end" -> uploadRecord.mFileEndRange = attrValue.toLong()
                                    "sequence_num" -> uploadRecord.mSeqNumber = attrValue.toInt()
                                }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        val tagName = pullParser.name
                        // The root's end tag fails the name check, so the unfilled record made for
                        // the root is dropped.
                        if (tagName == "recorderrecord" && uploadRecord != null) {
                            uploadRecordSet.add(uploadRecord)
                            DebugUtil.i(TAG, "parsed uploadRecord: $uploadRecord")
                        }
                    }
                }
                eventType = pullParser.next()
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "UploadRecordXmlParser parse error", e)
        }
        return uploadRecordSet
    }
}
