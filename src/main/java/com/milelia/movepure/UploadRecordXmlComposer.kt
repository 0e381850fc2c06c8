/*
 * Writes UploadRecord objects into an in-memory XML document with an "uploadRecord" root and one
 * recorderrecord element per record, which UploadRecordXmlParser reads back. Calls go
 * startCompose, addUploadRecord for each record, endCompose, then getXmlInfo. Unlike
 * BaseXmlComposer, startCompose makes a new serializer and writer on each call, so one instance
 * can compose several documents in turn. Before any record is written the writer's length is
 * saved, and if a step fails dropRecord closes the open element and cuts the text back, so one bad
 * record leaves the rest of the document intact.
 */
package com.milelia.movepure

import android.text.TextUtils
import android.util.Xml
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.UploadRecord
import java.io.IOException
import java.io.StringWriter
import org.xmlpull.v1.XmlSerializer

class UploadRecordXmlComposer {

    private val TAG = "UploadRecordXmlComposer"

    /**
     * Null until startCompose; the null-safe calls below do nothing while it is null.
     */
    private var mSerializer: XmlSerializer? = null

    private var mStringWriter: StringWriter? = null

    fun startCompose(): Boolean {
        // Replaces any earlier serializer and writer, discarding text not yet taken with
        // getXmlInfo.
        mSerializer = Xml.newSerializer()
        mStringWriter = StringWriter()
        try {
            mSerializer!!.setOutput(mStringWriter)
            mSerializer!!.startDocument(null, false)
            mSerializer!!.startTag("", "uploadRecord")
            return true
        } catch (e: IOException) {
            DebugUtil.e(TAG, "startCompose IOException error", e)
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "startCompose IllegalArgumentException error", e)
        } catch (e: IllegalStateException) {
            DebugUtil.e(TAG, "startCompose IllegalStateException error", e)
        }
        return false
    }

    /**
     * Errors are logged and not rethrown, so the caller gets no signal that a record was not
     * written; a record that fails is left out of the output.
     */
    fun addUploadRecord(record: UploadRecord) {
        // Where this record starts in the output; a record that fails is cut back to here.
        var recordStart = -1
        try {
            // Flushes first so the writer's length includes all text written so far; otherwise the
            // saved start could fall before buffered text.
            mSerializer?.flush()
            // Stays -1 when there is no writer, so nothing is cut.
            recordStart = mStringWriter?.buffer?.length ?: -1
            mSerializer?.startTag("", "recorderrecord")
            // Null or empty values are written as empty strings.
            mSerializer?.attribute("", "only_id", if (TextUtils.isEmpty(record.mOnlyId)) "" else record.mOnlyId)
            mSerializer?.attribute("", "upload_url", if (TextUtils.isEmpty(record.mUrl)) "" else record.mUrl)
            mSerializer?.attribute("", "file_rang_start", record.mFileStartRange.toString())
            mSerializer?.attribute("", "file_rang_end", record.mFileEndRange.toString())
            mSerializer?.attribute("", "etag", if (TextUtils.isEmpty(record.mETag)) "" else record.mETag)
            mSerializer?.attribute("", "sequence_num", record.mSeqNumber.toString())
            mSerializer?.endTag("", "recorderrecord")
            // Reset only after the end tag succeeds, so the finally block keeps a finished record.
            recordStart = -1
            DebugUtil.i(TAG, "addUploadRecord: $record")
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "addConvertRecord IllegalArgumentException error", e)
        } catch (e: IllegalStateException) {
            DebugUtil.e(TAG, "addConvertRecord IllegalStateException error", e)
        } catch (e: IOException) {
            DebugUtil.e(TAG, "addConvertRecord IOException error", e)
        } catch (e: NullPointerException) {
            DebugUtil.e(TAG, "addConvertRecord NullPointerException error", e)
        } finally {
            // Runs for caught and uncaught errors alike: if the writer held 120 characters when
            // the record began and writing the etag failed, the text is cut back to 120.
            if (recordStart >= 0) dropRecord(recordStart)
        }
    }

    /** Closes a record that failed partway and cuts the output back to where it started. */
    private fun dropRecord(recordStart: Int) {
        try {
            // Closing the element returns the serializer to the root level, and flushing moves its
            // buffered text into the writer before the cut, so none of that text lands after the
            // truncation point.
            mSerializer?.endTag("", "recorderrecord")
            mSerializer?.flush()
            mStringWriter?.buffer?.setLength(recordStart)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "dropRecord error", e)
        }
    }

    fun endCompose(): Boolean {
        try {
            // If startCompose never ran, these calls do nothing and true is still returned.
            mSerializer?.endTag("", "uploadRecord")
            mSerializer?.endDocument()
            return true
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "endCompose IllegalArgumentException error", e)
        } catch (e: IllegalStateException) {
            DebugUtil.e(TAG, "endCompose IllegalStateException error", e)
        } catch (e: IOException) {
            DebugUtil.e(TAG, "endCompose IOException error", e)
        }
        return false
    }

    /**
     * Returns null when startCompose never ran; closing a StringWriter has no effect, so the text
     * stays readable.
     */
    fun getXmlInfo(): String? {
        try {
            mStringWriter?.let {
                val aiwords = it.toString()
                it.close()
                return aiwords
            }
        } catch (e: IOException) {
            DebugUtil.e(TAG, "mStringWriter close IOException error", e)
        }
        return null
    }
}
