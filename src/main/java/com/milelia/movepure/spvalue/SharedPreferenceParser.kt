/*
 * Restores settings from the XML that SharedPreferenceComposer writes, assigning each known
 * attribute directly onto the shared SharedValue object rather than building a new copy.
 */
package com.milelia.movepure.spvalue

import com.milelia.movepure.BaseXmlParser
import shared.SharedValue

/**
 * Reads sharedPreference.xml back; each value read is stored at once through SharedValue.
 */
class SharedPreferenceParser : BaseXmlParser<SharedValue>() {

    override fun getXmlName(): String = SharedPreferenceComposer.SHARED_PREFERENCE_XML

    override fun createData(): SharedValue = SharedValue

    override fun setDataAttr(data: SharedValue, curAttrName: String, attrValue: String) {
        // Unknown names are skipped; toInt throws on non-numeric text, while toBoolean gives false
        // for anything but "true" in any case.
        when (curAttrName) {
            "record_format" -> data.recordFormat = attrValue.toInt()
            "record_mode" -> data.recordMode = attrValue.toInt()
            "picture_recommendation" -> data.pictureRecommendation = attrValue.toBoolean()
            else -> {
                // do nothing
            }
        }
    }
}
