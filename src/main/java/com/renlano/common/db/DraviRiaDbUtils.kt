/*
 * Reads every picture_mark row of recorder.db into a MarkDataBean. A LEFT JOIN with the records
 * table on key_id supplies media_path, the path of the mark's recording. A mark whose key_id
 * matches no records row is still returned, with a null media path. Any exception ends the read,
 * and the list keeps the beans added before it.
 */
package com.renlano.common.db

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.constant.DatabaseConstant.RecorderColumn
import com.renlano.common.databean.markdata.MarkDataBean

/**
 * The "picture_mark" table of recorder.db: the picture marks of the recordings.
 */
object DraviRiaDbUtils {
    private const val TAG = "DraviRiaDbUtils"
    /**
     * The version handed to every bean built here.
     */
    private const val VERSION_PICTURE = 2

    /** Every picture mark, with the file of its recording (from its key id) as its media path. */
    @JvmStatic
    fun queryAllPictureMarks(): List<MarkDataBean> {
        val list = ArrayList<MarkDataBean>()
        try {
            RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).readableDatabase
                .rawQuery(
                    "SELECT p.*, r.${RecorderColumn.COLUMN_NAME_DATA} AS media_path FROM ${DatabaseConstant.TABLE_NAME_PICTURE_MARK} p" +
                        " LEFT JOIN ${DatabaseConstant.TABLE_NAME_RECORDER} r ON p.key_id = r.${RecorderColumn.COLUMN_NAME_ID}", null
                ).use {
                    while (it.moveToNext()) {
                        // getColumnIndexOrThrow throws if a column is absent. The catch below then
                        // ends the loop with a partial list.
                        val bean = MarkDataBean(it.getLong(it.getColumnIndexOrThrow("time_in_mills")), VERSION_PICTURE)
                        bean.markText = it.getString(it.getColumnIndexOrThrow("mark_text")) ?: ""
                        // A mark with null or empty text is flagged as a default mark.
                        bean.isDefault = bean.markText.isEmpty()
                        bean.defaultNo = it.getInt(it.getColumnIndexOrThrow("default_no"))
                        bean.mediaPath = it.getString(it.getColumnIndexOrThrow("media_path"))
                        bean.pictureFilePath = it.getString(it.getColumnIndexOrThrow("picture_file_path")) ?: ""
                        bean.pictureWith = it.getInt(it.getColumnIndexOrThrow("picture_width"))
                        bean.pictureHeight = it.getInt(it.getColumnIndexOrThrow("picture_height"))
                        list.add(bean)
                    }
                }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryAllPictureMarks error $e")
        }
        return list
    }
}
