/*
 * Rebuilds KeyWord objects from the attributes KeyWordComposer writes, filling one field per known
 * attribute name and ignoring any other.
 */
package com.milelia.movepure

import com.renlano.common.databean.KeyWord

class KeyWordParser : BaseXmlParser<KeyWord>() {

    private val KEY_WORD_XML = "key_word.xml"

    override fun getXmlName(): String {
        return KEY_WORD_XML
    }

    override fun createData(): KeyWord {
        // Starting values; a field whose attribute is missing keeps them.
        return KeyWord("", 0F)
    }

    override fun setDataAttr(data: KeyWord, name: String, value: String) {
        // toLong and toFloat throw NumberFormatException on non-numeric text, which ends
        // BaseXmlParser.parse early.
        when (name) {
            "record_id" -> data.recordId = value.toLong()
            "media_path" -> data.mediaPath = value
            "name" -> data.name = value
            "tfidfValue" -> data.tfidfvalue = value.toFloat()
            else -> {
                // do nothing
            }
        }
    }
}
