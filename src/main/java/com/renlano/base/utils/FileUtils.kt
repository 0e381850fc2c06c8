package com.renlano.base.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * File helpers for recordings, by path, by relative path and display name, or by content uri.
 */
object FileUtils {

    private const val TAG = "FileUtils"

    @JvmStatic
    fun getDisplayNameByPath(path: String?): String? {
        if (path.isNullOrEmpty()) {
            return path
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1)
    }

    /**
     * The full path of [displayName] in the folder of [fullPath], e.g. ("b.mp3", "/x/a.mp3")
     * gives "/x/b.mp3". Without a folder the name is returned as it is.
     */
    @JvmStatic
    fun core2Full(displayName: String, fullPath: String?): String {
        val parent = fullPath?.let { File(it).parent } ?: return displayName
        return parent + File.separator + displayName
    }

    /**
     * Whether a file named [displayName] lies in [relativePath] ("Music/Recordings/") of the
     * primary storage.
     */
    @JvmStatic
    fun isFileExist(relativePath: String?, displayName: String?): Boolean {
        if (displayName.isNullOrEmpty()) {
            return false
        }
        val folder = File(Environment.getExternalStorageDirectory(), relativePath.orEmpty())
        return File(folder, displayName).exists()
    }

    /**
     * Whether the file behind a media uri is on disk.
     */
    @JvmStatic
    fun isFileExist(uri: Uri?): Boolean {
        val context = appContext() ?: return false
        val path = getFilePath(context, uri)
        return !path.isNullOrEmpty() && File(path).exists()
    }

    /**
     * The file path of a file or media uri, or null when the provider has none.
     */
    @JvmStatic
    fun getFilePath(context: Context?, uri: Uri?): String? {
        uri ?: return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        context ?: return null
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getFilePath $uri", e)
            null
        }
    }

    /**
     * Size in bytes of the file behind a content uri, 0 when unknown.
     */
    @JvmStatic
    fun getFileSize(uri: Uri?): Long {
        uri ?: return 0
        val context = appContext() ?: return 0
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else 0L
            } ?: 0L
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getFileSize $uri", e)
            0L
        }
    }

    @JvmStatic
    fun copyFile(context: Context, srcUri: Uri, destUri: Uri): Boolean {
        return try {
            val resolver = context.contentResolver
            resolver.openInputStream(srcUri)?.use { input ->
                resolver.openOutputStream(destUri, "w")?.use { output ->
                    input.copyTo(output)
                    true
                }
            } ?: false
        } catch (e: Exception) {
            DebugUtil.e(TAG, "copyFile $srcUri -> $destUri", e)
            false
        }
    }

    /**
     * Sets the modification time of [path] to [dateModifiedSec], given in seconds as the media
     * store keeps it.
     */
    @JvmStatic
    fun modifyFileLastModifyTimeByShell(path: String?, dateModifiedSec: Long): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return File(path).setLastModified(dateModifiedSec * 1000)
    }
}
