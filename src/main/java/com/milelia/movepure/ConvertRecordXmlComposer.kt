package com.milelia.movepure

import com.renlano.common.databean.ConvertRecord

/**
 * Writes the rows of the convert table as convert_record_backup.xml. The attribute names must
 * match the keys ConvertRecordXmlParser.setDataAttr reads back; a null path is written as "".
 */
class ConvertRecordXmlComposer : BaseXmlComposer<ConvertRecord>() {

    override fun getXmlName(): String = RecorderBackupPlugin.CONVERT_RECORD_BACKUP_XML

    override fun getTag(): String = "convert_record"

    fun addConvertRecord(record: ConvertRecord) {
        addData(record)
    }

    override fun composerData(data: ConvertRecord) {
        mSerializer.attribute("", "record_id", data.recordId.toString())
        mSerializer.attribute("", "media_path", data.mediaPath ?: "")
        mSerializer.attribute("", "convert_textfile_path", data.convertTextfilePath ?: "")
        mSerializer.attribute("", "complete_status", data.completeStatus.toString())
        mSerializer.attribute("", "speaker_role_original_number", data.speakerRoleOriginalNumber.toString())
    }
}
