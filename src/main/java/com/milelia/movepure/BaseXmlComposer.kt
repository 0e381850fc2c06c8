/*
 * Base for turning records of type T into one XML string held in memory. Calls must go
 * startCompose, addData for each record, endCompose, then getXmlInfo. The lazily made serializer
 * and string writer are created once per instance and shared by all these steps, so an instance
 * composes a single document. Subclasses give the root tag through getTag and write each record's
 * attributes in composerData.
 */
package com.milelia.movepure

import android.util.Xml
import com.renlano.base.utils.DebugUtil
import java.io.IOException
import java.io.StringWriter
import org.xmlpull.v1.XmlSerializer

abstract class BaseXmlComposer<T> {

    private val TAG: String = "BaseComposer"

    /**
     * Public so composerData in subclasses can add attributes, which is only valid right after a
     * start tag, as addData arranges.
     */
    val mSerializer: XmlSerializer by lazy {
        Xml.newSerializer()
    }

    private val mStringWriter: StringWriter by lazy {
        StringWriter()
    }

    abstract fun getXmlName(): String

    abstract fun getTag(): String

    abstract fun composerData(data: T)

    fun addData(addData: T) {
        // Every record becomes one "recorderrecord" element; the parsers look for this exact name.
        mSerializer.startTag("", "recorderrecord")
        composerData(addData)
        mSerializer.endTag("", "recorderrecord")
    }

    /**
     * Binds the serializer to the writer and opens the root; false means the failure was logged
     * and the document was not started.
     */
    fun startCompose(): Boolean {
        try {
            mSerializer.setOutput(mStringWriter)
            mSerializer.startDocument(null, false)
            mSerializer.startTag("", getTag())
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

    fun endCompose(): Boolean {
        try {
            // endDocument closes any tags still open and flushes the output into the writer.
            mSerializer.endTag("", getTag())
            mSerializer.endDocument()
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
     * Call after endCompose so the flushed text is in the writer. Closing a StringWriter has no
     * effect, so later calls return the same text; "" is returned only if close throws.
     */
    fun getXmlInfo(): String {
        try {
            val xmlInfo = mStringWriter.toString()
            mStringWriter.close()
            return xmlInfo
        } catch (e: IOException) {
            DebugUtil.e(TAG, "mStringWriter close IOException error", e)
        }
        return ""
    }
}
