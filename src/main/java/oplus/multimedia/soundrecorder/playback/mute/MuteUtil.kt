/*
 * Finds, names and checks cached mute-data files kept in the app's files directory under
 * "mutedata", plus helpers for opening a content URI and reading MediaFormat keys. Cache names are
 * built by genMuteFileName as md5(fullPath)_mediaId_lastModify. The matchFile overloads,
 * filterFile and getSuffixMap list that directory again on every call through getMuteFiles, split
 * each name on the underscore, and ignore names with fewer than three fields. The
 * "mediaId_lastModify" suffix is the key shared by getSuffixMap and isMuteFileInvalid, which
 * checks it against the media store. No state is kept between calls.
 */
package oplus.multimedia.soundrecorder.playback.mute

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Audio
import android.util.Log

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.MD5Utils
import com.renlano.common.db.MediaDBUtils

import java.io.File
import java.io.FileDescriptor
import java.io.IOException

object MuteUtil {

    private const val TAG = "MuteUtil"

    private const val DELIMITER = "_"

    @JvmStatic
    fun getMutePath(): String {
        val path =  "${BaseApplication.getAppContext().filesDir}/mutedata"
        DebugUtil.w(TAG, "getMutePath: $path")
        return path
    }

    @JvmStatic
    fun getFileDescriptor(context: Context, uri: Uri?, mode: String?): FileDescriptor? {
        var fileDescriptor: FileDescriptor? = null
        var pfd: ParcelFileDescriptor? = null
        try {
            pfd = context.contentResolver.openFileDescriptor(uri!!, mode!!)
            fileDescriptor = pfd?.fileDescriptor
        } catch (e: Exception) {
            DebugUtil.e(TAG,"open uri get file descriptor error", e)
            // the returned descriptor is only valid while pfd stays open, so pfd is closed on failure only
            try {
                pfd?.close()
            } catch (e: IOException) {
                Log.e(TAG, "pfd close error", e)
            }
        }
        return fileDescriptor
    }

    @JvmStatic
    fun getString(mediaFormat: MediaFormat, key: String, defaultValue: String): String {

        // Both a thrown exception and a null result from MediaFormat fall back to defaultValue, so
        // the result is never null.
        val result = try {
            mediaFormat.getString(key)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getString $key error", e)
            defaultValue
        }

        DebugUtil.i(TAG, "getString KEY $key, VALUE $result")
        return result ?: defaultValue
    }

    @JvmStatic
    fun getInteger(mediaFormat: MediaFormat, key: String, defaultValue: Int): Int {

        // Any exception from the lookup yields defaultValue, and the logged value is always the
        // one returned.
        val result = try {
            mediaFormat.getInteger(key)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getInteger $key error", e)
            defaultValue
        }

        DebugUtil.i(TAG, "getInteger KEY $key, VALUE $result")
        return result

    }

    @JvmStatic
    fun matchFile(filepath: String): File? {
        val md5 = MD5Utils.calcMd5(filepath)
        DebugUtil.w(TAG, "md5 is $md5")
        val allFiles = getMuteFiles(getMutePath())

        if (allFiles != null) {
            for (filename in allFiles) {
                // This File is built from the bare name only, so it serves just to read the name;
                // the listed File is what gets returned.
                val file = File(filename.name)
                val split = file.name.split(DELIMITER)
                if (split.size >= 3) {
                    val prefix = split[0]
                    if (md5 == prefix) {
                        DebugUtil.d(TAG, "match file by path successfully, prefix is $prefix, file is $filename")
                        return filename
                    }
                }
            }
        }

        DebugUtil.d(TAG, "match file by path failed")

        return null
    }

    //id_lastModify
    @JvmStatic
    fun matchFile(mediaId: Long, lastModify: Long): File? {

        val preFile = "${mediaId}_${lastModify}"
        val allFiles = getMuteFiles(getMutePath())

        if (allFiles != null) {
            // The result of filterFile may itself be null; null is also returned when the
            // directory cannot be listed.
            val destFile = filterFile(preFile, allFiles)
            DebugUtil.d(TAG, "match file by id_lastModify successfully, destFile:$destFile")
            return destFile
        }

        DebugUtil.d(TAG, "match file by id_lastModify failed")
        return null
    }

    //id_lastModify
    private fun filterFile(startsWith: String, alllist: List<File>): File? {

        // Skips directories and compares the second and third name fields exactly, e.g. "x_7_900"
        // gives "7_900" and matches a preFile for mediaId 7 and lastModify 900; fields past the
        // third are ignored.
        for (file in alllist) {

            if (file.isDirectory) {
                continue
            }

            val filename = file.name
            val filterFilename = getFilenameSuffix(filename)
            if (filterFilename.isNotEmpty() && startsWith == filterFilename) {
                return file
            }
        }

        return null
    }

    @JvmStatic
    fun matchFile(mediaId: Long): File? {
        val allFiles = getMuteFiles(getMutePath())
        if (allFiles != null) {
            for (file in allFiles) {
                // Compares the mediaId part (second field) of the file name.
                val split = file.name.split(DELIMITER)
                // The lastModify field is not compared, so the first file for this mediaId matches
                // even if the recording has changed since.
                if (split.size >= 3 && split[1] == mediaId.toString()) {
                    DebugUtil.d(TAG, "match file by mediaId successfully, file is $file")
                    return file
                }
            }
        }
        DebugUtil.d(TAG, "match file by mediaId failed")
        return null
    }

    private fun getFilenameSuffix(filename: String): String {
        var suffix = ""
        if (filename.isNotEmpty()) {
            val split = filename.split(DELIMITER)
            // Names with fewer than three fields give an empty suffix, which filterFile treats as
            // no match.
            if (split.size >= 3) {
                suffix = "${split[1]}$DELIMITER${split[2]}"
                DebugUtil.w(TAG, "suffix:$suffix")
            }
        }
        return suffix
    }

    @JvmStatic
    fun getSuffixMap(): Map<String, File> {
        // Keys are "mediaId_lastModify"; if two files share a key, the later one in listing order
        // replaces the earlier. Directories are not skipped here.
        val result = mutableMapOf<String, File>()
        val allFiles = getMuteFiles(getMutePath())
        if (allFiles != null) {
            for (file in allFiles) {
                val split = file.name.split(DELIMITER)
                if (split.size >= 3) {
                    val suffix = "${split[1]}$DELIMITER${split[2]}"
                    result[suffix] = file
                }
            }
        }
        return result
    }

    @JvmStatic
    fun genMuteFileName(fullPath: String, mediaId: Long, lastModify: Long): String {
        val prefix = MD5Utils.calcMd5(fullPath)
        // For mediaId 42 and lastModify 1700 this gives "<md5>_42_1700", the three-field layout
        // every matcher parses.
        val filename = "$prefix$DELIMITER$mediaId$DELIMITER$lastModify"
        DebugUtil.w(TAG, "genMuteFileName, filename is $filename")
        return filename
    }

    private fun getMuteFiles(path: String): List<File>? {
        // File.listFiles returns null when the path is not a readable directory, and callers then
        // treat the cache as having no files.
        val allFiles = File(path).listFiles()?.toList()
        DebugUtil.d(TAG, "all files:$allFiles")
        return allFiles
    }

    @JvmStatic
    fun isMuteFileInvalid( context: Context, suffix: String): Boolean {
        // Precondition: suffix holds at least one underscore, as getSuffixMap keys do; otherwise
        // split[1] throws before the try block.
        val split = suffix.split("_")
        val mediaId = split[0]
        val lastModify = split[1]

        var count = -1
        try {
            // The row must match both the id and DATE_MODIFIED, so a recording edited after its
            // file was cached no longer matches.
            context.contentResolver.query(
                MediaDBUtils.BASE_URI, arrayOf(Audio.AudioColumns._ID, Audio.AudioColumns.DATE_MODIFIED
                ), "${Audio.AudioColumns._ID} = ? AND ${Audio.AudioColumns.DATE_MODIFIED} = ?",
                arrayOf(mediaId, lastModify), null
            ).use {
                DebugUtil.d(TAG, "isMuteFileInvalid, column count is ${it?.count} suffix:$mediaId${DELIMITER}${lastModify}")
                if (it != null) {
                    count = it.count
                }
            }

        } catch (e: Exception) {
            DebugUtil.e(TAG,"getLastModify exception", e)
        }

        // count stays -1 when the query throws or returns no cursor, so a failed lookup also
        // reports the file as invalid.
        return count <= 0
    }
}
