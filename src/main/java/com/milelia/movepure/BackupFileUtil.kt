/*
 * Estimates the byte size of a backup of four stored tables: keywords, picture marks, convert
 * records and upload records. Each estimator reads every row through its db helper, starts from
 * DEFAULT_SIZE, adds a per-row amount built from one field's text length, and logs the total. The
 * keyword and convert estimators skip rows whose file is not found; the other two count every row.
 * The methods share no state.
 */
package com.milelia.movepure

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.db.KeyWordDbUtils
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.DraviRiaDbUtils
import com.renlano.common.db.UploadDbUtil
import com.renlano.common.utils.ConvertDbUtil

object BackupFileUtil {

    private const val TAG: String = "BackupFileUtil"

    private const val KEYWORD_COLUMNS: Int = 5

    private const val PICTURE_MARK_COLUMNS: Int = 7

    private const val CONVERT_RECORD_COLUMNS: Int = 20

    private const val UPLOAD_COLUMNS: Int = 5

    /**
     * Base of every estimate, so an empty table still yields 50.
     */
    const val DEFAULT_SIZE = 50L

    fun estimateKeywordSize(): Long {
        val keywordList = KeyWordDbUtils.queryAllKeyWords()
        var size: Long = DEFAULT_SIZE
        if (keywordList.isNotEmpty()) {
            for (keyword in keywordList) {
                // A row counts only if a file exists for the value MediaDBUtils.genUri builds from
                // its record id.
                if (!FileUtils.isFileExist(MediaDBUtils.genUri(keyword.recordId))) {
                    continue
                }
                // For a media path of 20 characters: (20 + 5 * 2) * 5 = 150 is added.
                size += ((keyword.mediaPath.length + KEYWORD_COLUMNS * 2) * 5).toLong()
            }
        }
        DebugUtil.i(TAG, "Keyword size:$size")
        return size
    }

    fun estimateDraviRiaSize(): Long {
        val markList = DraviRiaDbUtils.queryAllPictureMarks()
        var size: Long = DEFAULT_SIZE
        if (markList.isNotEmpty()) {
            for (markData in markList) {
                // For a path of 30 characters: (30 + 17) * 7 = 329 is added.
                size += ((markData.pictureFilePath.length + 17) * 7).toLong()
            }
        }
        DebugUtil.i(TAG, "DraviRia size:$size")
        return size
    }

    fun estimateConvertRecordSize(): Long {
        val convertList = ConvertDbUtil.selectAll()
        var size: Long = DEFAULT_SIZE
        if (convertList.isEmpty()) {
            DebugUtil.i(TAG, "ConvertRecord size:$size")
            return size
        }
        for (convertRecord in convertList) {
            if (!FileUtils.isFileExist(MediaDBUtils.genUri(convertRecord.recordId))) {
                continue
            }
            // For a value that prints as "12": (2 + 28) * 20 = 600 is added.
            size += ((convertRecord.speakerRoleOriginalNumber.toString().length + 28) * CONVERT_RECORD_COLUMNS).toLong()
        }
        DebugUtil.i(TAG, "ConvertRecord size:$size")
        return size
    }

    fun estimateUploadSize(): Long {
        val uploadList = UploadDbUtil.getAllUploadRecords(BaseApplication.getAppContext())
        var size: Long = DEFAULT_SIZE
        if (uploadList.isNotEmpty()) {
            for (uploadRecord in uploadList) {
                // For a start range of 1048576 (7 digits): (7 + 15) * 5 = 110 is added.
                size += ((uploadRecord.mFileStartRange.toString().length + 15) * UPLOAD_COLUMNS).toLong()
            }
        }
        DebugUtil.i(TAG, "Upload size:$size")
        return size
    }
}
