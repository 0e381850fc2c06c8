/*
 * Writes KeyWord objects as attributes of recorderrecord elements under a "key_word" root. The
 * attribute names here must match those KeyWordParser reads.
 */
package com.milelia.movepure

import com.renlano.common.databean.KeyWord

class KeyWordComposer : BaseXmlComposer<KeyWord>() {

    private val KEY_WORD_XML = "key_word.xml"

    override fun getXmlName(): String {
        return KEY_WORD_XML
    }

    override fun getTag(): String {
        return "key_word"
    }

    override fun composerData(data: KeyWord) {
        mSerializer.attribute("", "record_id", data.recordId.toString())
        mSerializer.attribute("", "media_path", data.mediaPath)
        mSerializer.attribute("", "name", data.name)
        // The float is written as its toString text, which KeyWordParser turns back with toFloat.
        mSerializer.attribute("", "tfidfValue", data.tfidfvalue.toString())
    }
}
