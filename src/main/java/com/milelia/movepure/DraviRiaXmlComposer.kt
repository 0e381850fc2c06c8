package com.milelia.movepure

import com.renlano.common.databean.markdata.MarkDataBean

/**
 * Writes the rows of the picture_mark table as picture_mark.xml: the recording's file, time,
 * number, text and picture (file path and size) of each picture mark. The picture files themselves
 * are copied beside it.
 */
class DraviRiaXmlComposer : BaseXmlComposer<MarkDataBean>() {

    override fun getXmlName(): String = RecorderBackupPlugin.PICTURE_MARK_XML

    override fun getTag(): String = "picture_mark"

    fun addDraviRia(bean: MarkDataBean) {
        addData(bean)
    }

    override fun composerData(data: MarkDataBean) {
        mSerializer.attribute("", "media_path", data.mediaPath ?: "")
        mSerializer.attribute("", "time_in_mills", data.timeInMills.toString())
        mSerializer.attribute("", "default_no", data.defaultNo.toString())
        mSerializer.attribute("", "mark_text", data.markText ?: "")
        mSerializer.attribute("", "picture_file_path", data.pictureFilePath ?: "")
        mSerializer.attribute("", "picture_width", data.pictureWith.toString())
        mSerializer.attribute("", "picture_height", data.pictureHeight.toString())
    }
}
