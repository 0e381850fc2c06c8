package com.milelia.movepure

import com.renlano.common.databean.ConvertRecord

/**
 * Reads convert_record_backup.xml back into ConvertRecord objects (see ConvertRecordXmlComposer).
 */
class ConvertRecordXmlParser : BaseXmlParser<ConvertRecord>() {

    override fun getXmlName(): String = RecorderBackupPlugin.CONVERT_RECORD_BACKUP_XML

    override fun createData(): ConvertRecord = ConvertRecord()

    override fun setDataAttr(data: ConvertRecord, curAttrName: String, attrValue: String) {
        when (curAttrName) {
            "record_id" -> data.recordId = attrValue.toLong()
            "media_path" -> data.mediaPath = attrValue
            "convert_textfile_path" -> data.convertTextfilePath = attrValue
            "complete_status" -> data.completeStatus = attrValue.toInt()
            "speaker_role_original_number" -> data.speakerRoleOriginalNumber = attrValue.toInt()
            else -> {
                // do nothing
            }
        }
    }
}
