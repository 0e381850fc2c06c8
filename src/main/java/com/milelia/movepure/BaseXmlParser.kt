/*
 * Base for reading records of type T back from XML text. parse walks the pull-parser events: every
 * start tag makes a new T through createData, each attribute of a "recorderrecord" tag is handed
 * to setDataAttr, and the matching end tag adds that object to a HashSet, so equal records
 * collapse into one. Any exception stops parsing and returns the records gathered so far.
 */
package com.milelia.movepure

import android.text.TextUtils
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

abstract class BaseXmlParser<T> {

    private val TAG: String = "BaseXmlParser"

    abstract fun getXmlName(): String

    abstract fun createData(): T

    abstract fun setDataAttr(data: T, curAttrName: String, attrValue: String)

    fun parse(text: String): HashSet<T> {
        val result = HashSet<T>()
        try {
            val factory = XmlPullParserFactory.newInstance()
            val pullParser = factory.newPullParser()
            pullParser.setInput(StringReader(text))
            var eventType = pullParser.eventType
            var curData: T? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val tagName: String = pullParser.name
                        // A fresh object is made for every start tag, the root included; only one
                        // closed by a recorderrecord end tag is kept, which works because these
                        // elements have no child tags.
                        curData = createData()
                        if (TextUtils.equals(tagName, "recorderrecord")) {
                            val attrCount = pullParser.attributeCount
                            for (count in 0 until attrCount) {
                                val attrName = pullParser.getAttributeName(count)
                                val attrValue = pullParser.getAttributeValue(count)
                                setDataAttr(curData, attrName, attrValue)
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        val tagName = pullParser.name
                        // The root's end tag fails the name check, so the unfilled object made for
                        // the root is dropped.
                        if (TextUtils.equals(tagName, "recorderrecord") && curData != null) {
                            result.add(curData)
                        }
                    }
                }
                eventType = pullParser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
