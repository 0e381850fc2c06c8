package com.renlano.common.db

import android.content.ContentUris
import android.content.ContentValues
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import java.io.File

/**
 * Reads, updates and deletes the recordings' rows in the media store (external audio table).
 */
object MediaDBUtils {
    private const val TAG = "MediaDBUtils"

    @JvmField
    val BASE_URI: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    @JvmStatic
    fun genUri(id: Long): Uri = ContentUris.withAppendedId(BASE_URI, id)

    /** Inserts a new media entry with the given values; its uri, or null when the insert fails. */
    @JvmStatic
    fun genUri(values: ContentValues): Uri? {
        return try {
            BaseApplication.getAppContext().contentResolver.insert(BASE_URI, values)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "insert $values error $e")
            null
        }
    }

    private fun queryOne(uri: Uri, selection: String?, args: Array<String>?): Record? {
        return try {
            BaseApplication.getAppContext().contentResolver.query(uri, null, selection, args, null)?.use {
                if (it.moveToFirst()) Record(it, Record.TYPE_MEDIA) else null
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "query $uri error $e")
            null
        }
    }

    @JvmStatic
    fun getRecordFromMediaByUriId(uri: Uri?): Record? {
        uri ?: return null
        return queryOne(BASE_URI, "${MediaStore.Audio.Media._ID}=?", arrayOf(ContentUris.parseId(uri).toString()))
    }

    @JvmStatic
    fun queryRecordByUri(uri: Uri?): Record? {
        uri ?: return null
        return queryOne(uri, null, null)
    }

    @JvmStatic
    fun queryRecordByFullPath(fullPath: String?): Record? {
        if (fullPath.isNullOrEmpty()) return null
        return queryOne(BASE_URI, "${MediaStore.Audio.Media.DATA} COLLATE NOCASE =?", arrayOf(fullPath))
    }

    /** The media id of the file at [data], or -1. */
    @JvmStatic
    fun queryIdByData(data: String?): Long {
        if (data.isNullOrEmpty()) return -1L
        return try {
            BaseApplication.getAppContext().contentResolver.query(
                BASE_URI, arrayOf(MediaStore.Audio.Media._ID),
                "${MediaStore.Audio.Media.DATA} COLLATE NOCASE =?", arrayOf(data), null
            )?.use {
                if (it.moveToFirst()) it.getLong(0) else -1L
            } ?: -1L
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryIdByData error $e")
            -1L
        }
    }

    /**
     * Deletes the row (and with it the file). A RecoverableSecurityException goes to the caller,
     * who asks the user for write access.
     */
    @JvmStatic
    fun delete(uri: Uri?): Int {
        uri ?: return 0
        val count = BaseApplication.getAppContext().contentResolver.delete(uri, null, null)
        DebugUtil.i(TAG, "delete $uri count=$count")
        return count
    }

    /**
     * Renames the recording to [displayName] + [suffix]; the media store moves the file. Returns
     * the number of rows updated. A RecoverableSecurityException goes to the caller.
     */
    @JvmStatic
    fun rename(uri: Uri, displayName: String?, suffix: String?, mimeType: String?): Int {
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, (displayName ?: "") + (suffix ?: ""))
        values.put(MediaStore.Audio.Media.TITLE, displayName ?: "")
        if (!mimeType.isNullOrEmpty()) {
            values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType)
        }
        val count = BaseApplication.getAppContext().contentResolver.update(uri, values, null, null)
        DebugUtil.i(TAG, "rename $uri to $displayName$suffix count=$count")
        return count
    }

    private fun realValues(path: String?): ContentValues {
        val values = ContentValues()
        if (path.isNullOrEmpty()) return values
        val file = File(path)
        if (file.exists()) {
            values.put(MediaStore.Audio.Media.SIZE, file.length())
            values.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000)
            var retriever: MediaMetadataRetriever? = null
            try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(path)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.let {
                    values.put(MediaStore.Audio.Media.DURATION, it)
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "read duration error $e")
            } finally {
                retriever?.release()
            }
        }
        return values
    }

    /** Writes the file's real size and duration into its row. */
    @JvmStatic
    fun updateRealSizeAndDuration(uri: Uri?) {
        uri ?: return
        val record = queryRecordByUri(uri) ?: return
        val values = realValues(record.data)
        if (values.size() > 0) {
            BaseApplication.getAppContext().contentResolver.update(uri, values, null, null)
        }
    }

    /**
     * Writes the real size and duration, and when [dataChanged] the new path [target] and its name.
     */
    @JvmStatic
    fun updateRealSizeAndDurationAndName(uri: Uri?, target: String, dataChanged: Boolean) {
        uri ?: return
        val record = queryRecordByUri(uri) ?: return
        val values = realValues(if (dataChanged) target else record.data)
        if (dataChanged) {
            val name = File(target).name
            values.put(MediaStore.Audio.Media.DATA, target)
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Audio.Media.TITLE, name.substringBeforeLast('.'))
        }
        if (values.size() > 0) {
            BaseApplication.getAppContext().contentResolver.update(uri, values, null, null)
        }
    }
}
