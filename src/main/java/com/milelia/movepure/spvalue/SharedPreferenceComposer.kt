package com.milelia.movepure.spvalue

import com.milelia.movepure.BaseXmlComposer
import shared.SharedValue

/**
 * Writes the backed-up settings (SharedValue) as sharedPreference.xml. The attribute names must
 * match the keys SharedPreferenceParser.setDataAttr reads back.
 */
class SharedPreferenceComposer : BaseXmlComposer<SharedValue>() {

    override fun getXmlName(): String = SHARED_PREFERENCE_XML

    override fun getTag(): String = "shared_preference"

    override fun composerData(data: SharedValue) {
        mSerializer.attribute("", "record_format", data.recordFormat.toString())
        mSerializer.attribute("", "record_mode", data.recordMode.toString())
        mSerializer.attribute("", "picture_recommendation", data.pictureRecommendation.toString())
    }

    companion object {
        const val SHARED_PREFERENCE_XML = "sharedPreference.xml"
    }
}
