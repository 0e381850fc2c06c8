package com.renlano.common.databean

/**
 * A conversion of a recording to text (table "convert"): the media id and path, the text file
 * and whether the conversion finished.
 */
class ConvertRecord {
    var id: Long = -1L
    var recordId: Long = -1L
    var mediaPath: String? = null
    var convertTextfilePath: String? = null
    var completeStatus: Int = 0
    var speakerRoleOriginalNumber: Int = 0

    override fun toString(): String =
        "ConvertRecord(id=$id, recordId=$recordId, mediaPath=$mediaPath, textFile=$convertTextfilePath, complete=$completeStatus)"
}
