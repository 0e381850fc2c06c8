package playback

import android.content.ContentValues
import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.db.RecorderDatabaseHelper
import com.renlano.common.utils.MarkSerializUtil

/**
 * Reads and writes the marks of a played record where the app keeps them: text marks serialized by
 * [MarkSerializUtil] in the mark_data column of the record's "records" row, picture marks in the
 * "picture_mark" table under the row's key id.
 */
object PlaybackMarkStore {
    private const val TAG = "PlaybackMarkStore"

    /**
     * All marks of the record at [uri] (media uri) with file [path], sorted by time.
     */
    @JvmStatic
    fun loadMarks(uri: Uri?, path: String?): ArrayList<MarkDataBean> {
        val list = ArrayList<MarkDataBean>()
        try {
            val record = RecorderDBUtil.getInstance(BaseApplication.getAppContext()).getRecordFromDBbyMediaUri(uri)
            record?.markData?.let { list.addAll(MarkSerializUtil.parseMarkDataBeanListFromString(String(it))) }
            val keyId = RecorderDBUtil.getKeyIdByPath(path)
            if (keyId != "-1") {
                list.addAll(queryPictureMarks(keyId))
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "loadMarks error $e")
        }
        list.sortBy { it.timeInMills }
        return list
    }

    /**
     * Replaces the stored marks of the record with [marks]; the "records" row is created first if
     * the record has none.
     */
    @JvmStatic
    fun saveMarks(uri: Uri?, path: String?, recordType: Int, marks: List<MarkDataBean>): Boolean {
        val textMarks = marks.filter { it.version < MarkSerializUtil.VERSION_PICTURE }.toMutableList()
        val markString = MarkSerializUtil.convertStoredDBStringForMarkDataBeanList(textMarks)
        val dbUtil = RecorderDBUtil.getInstance(BaseApplication.getAppContext())
        // an existing row keeps its record type
        val type = dbUtil.getRecordFromDBbyMediaUri(uri)?.recordType ?: recordType
        val saved = dbUtil.insertOrUpdateNewRecord(uri, markString, null, type, true)
        if (!saved) {
            DebugUtil.w(TAG, "saveMarks: no records row for $uri")
            return false
        }
        val keyId = RecorderDBUtil.getKeyIdByPath(path)
        if (keyId == "-1") return false
        val pictureMarks = marks.filter { it.version >= MarkSerializUtil.VERSION_PICTURE }
        return try {
            val db = RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).writableDatabase
            db.beginTransaction()
            try {
                db.delete(DatabaseConstant.TABLE_NAME_PICTURE_MARK, "key_id=?", arrayOf(keyId))
                for (mark in pictureMarks) {
                    val values = ContentValues().apply {
                        put("key_id", keyId)
                        put("time_in_mills", mark.timeInMills)
                        put("mark_text", if (mark.isDefault) "" else mark.markText)
                        put("picture_file_path", mark.pictureFilePath)
                        put("picture_width", mark.pictureWith)
                        put("picture_height", mark.pictureHeight)
                        put("default_no", mark.defaultNo)
                    }
                    db.insert(DatabaseConstant.TABLE_NAME_PICTURE_MARK, null, values)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "saveMarks error $e")
            false
        }
    }

    private fun queryPictureMarks(keyId: String): List<MarkDataBean> {
        val list = ArrayList<MarkDataBean>()
        RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).readableDatabase.query(
            DatabaseConstant.TABLE_NAME_PICTURE_MARK, null, "key_id=?", arrayOf(keyId), null, null, "time_in_mills"
        ).use {
            while (it.moveToNext()) {
                val bean = MarkDataBean(it.getLong(it.getColumnIndexOrThrow("time_in_mills")), MarkSerializUtil.VERSION_PICTURE)
                bean.markText = it.getString(it.getColumnIndexOrThrow("mark_text")) ?: ""
                bean.isDefault = bean.markText.isEmpty()
                bean.defaultNo = it.getInt(it.getColumnIndexOrThrow("default_no"))
                bean.pictureFilePath = it.getString(it.getColumnIndexOrThrow("picture_file_path")) ?: ""
                bean.pictureWith = it.getInt(it.getColumnIndexOrThrow("picture_width"))
                bean.pictureHeight = it.getInt(it.getColumnIndexOrThrow("picture_height"))
                list.add(bean)
            }
        }
        return list
    }
}
