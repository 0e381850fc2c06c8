package com.milelia.movepure

import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.MarkSerializUtil

/**
 * Reads picture_mark.xml, as DraviRiaXmlComposer writes it, back into picture marks.
 */
class DraviRiaXmlParser : BaseXmlParser<MarkDataBean>() {

    override fun getXmlName(): String = RecorderBackupPlugin.PICTURE_MARK_XML

    override fun createData(): MarkDataBean = MarkDataBean(0, MarkSerializUtil.VERSION_PICTURE)

    override fun setDataAttr(data: MarkDataBean, curAttrName: String, attrValue: String) {
        when (curAttrName) {
            "media_path" -> data.mediaPath = attrValue
            "time_in_mills" -> data.timeInMills = attrValue.toLong()
            "default_no" -> data.defaultNo = attrValue.toInt()
            "mark_text" -> {
                data.markText = attrValue
                data.isDefault = attrValue.isEmpty()
            }
            "picture_file_path" -> data.pictureFilePath = attrValue
            "picture_width" -> data.pictureWith = attrValue.toInt()
            "picture_height" -> data.pictureHeight = attrValue.toInt()
        }
    }
}
