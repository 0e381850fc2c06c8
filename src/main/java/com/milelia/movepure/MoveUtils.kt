package com.milelia.movepure

import android.os.Environment
import com.oplus.backup.sdk.component.plugin.BackupPlugin
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.renlano.base.utils.DebugUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * File helpers of the backup and restore plug-in.
 */
object MoveUtils {
    private const val TAG = "MoveUtils"
    private const val STORAGE_ROOT_PATTERN = "^/storage/emulated/\\d+"

    /**
     * Copies a file of the app into the backup at destPath, replacing what is there, through the
     * descriptor the backup engine hands out for that path.
     */
    @JvmStatic
    fun copyOverwriteFileForBackup(plugin: BackupPlugin, src: File, destPath: String): Boolean {
        val fd = plugin.getFileDescriptor(destPath) ?: run {
            DebugUtil.e(TAG, "copyOverwriteFileForBackup: no descriptor for $destPath")
            return false
        }
        return try {
            FileInputStream(src).use { input -> FileOutputStream(fd).use { output -> input.copyTo(output) } }
            true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "copyOverwriteFileForBackup: ${src.name} failed $e")
            false
        }
    }

    /**
     * Copies a backed-up file at srcPath, read through the descriptor the restore engine hands out,
     * to dest in the app's storage, replacing what is there.
     */
    @JvmStatic
    fun copyOverwriteFileForRestore(plugin: RestorePlugin, srcPath: String, dest: File): Boolean {
        val fd = plugin.getFileDescriptor(srcPath) ?: run {
            DebugUtil.e(TAG, "copyOverwriteFileForRestore: no descriptor for $srcPath")
            return false
        }
        return try {
            dest.parentFile?.mkdirs()
            FileInputStream(fd).use { input -> FileOutputStream(dest).use { output -> input.copyTo(output) } }
            true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "copyOverwriteFileForRestore: ${dest.name} failed $e")
            false
        }
    }

    /**
     * The old phone's _data path on this phone: its storage root (e.g. /storage/emulated/0, the
     * user may differ) is replaced with this device's external storage root.
     */
    @JvmStatic
    fun getDataByData(data: String?): String? {
        data ?: return null
        val root = Environment.getExternalStorageDirectory().path
        return data.replaceFirst(Regex(STORAGE_ROOT_PATTERN), root)
    }
}
