/*
 * Clears what a recording's text conversion left, in three steps. First it deletes the text file
 * named by the convert row. Then it deletes the convert rows by record id, and then the keyword
 * rows with that record_id. Only the convert-row count decides the result.
 */
package com.renlano.common.db

import android.content.Context
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.utils.ConvertDbUtil
import java.io.File

/**
 * Removes what a recording's conversion to text left behind: the text file, the convert row and
 * its keywords.
 */
object ConvertDeleteUtil {
    private const val TAG = "ConvertDeleteUtil"

    @JvmStatic
    fun deleteConvertData(context: Context, recordId: Long): Boolean {
        val convert = ConvertDbUtil.selectByRecordId(recordId)
        convert?.convertTextfilePath?.let {
            val file = File(it)
            // The exists() check keeps a file that is already gone from being logged as a failed
            // delete.
            if (file.exists() && !file.delete()) {
                DebugUtil.w(TAG, "delete convert file failed $it")
            }
        }
        val count = ConvertDbUtil.deleteByRecordId(recordId)
        try {
            RecorderDatabaseHelper.getInstance(context).writableDatabase
                .delete(DatabaseConstant.TABLE_NAME_KEY_WORD, "record_id=?", arrayOf(recordId.toString()))
        } catch (e: Exception) {
            // A keyword delete error is only logged, so it cannot change the result.
            DebugUtil.e(TAG, "delete keywords error $e")
        }
        DebugUtil.i(TAG, "deleteConvertData recordId=$recordId count=$count")
        return count > 0
    }
}
