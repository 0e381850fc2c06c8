package com.milelia.cloudkit.utils

import android.os.Environment
import com.renlano.common.databean.Record
import java.io.File

object PathUtil {

    /**
     * Absolute path of displayName under the media relative path (e.g. "Music/Recordings/").
     */
    @JvmStatic
    fun getFilePath(relativePath: String?, displayName: String?): String {
        val root = Environment.getExternalStorageDirectory().absolutePath
        val dir = File(root, relativePath ?: "")
        return File(dir, displayName ?: "").absolutePath
    }

    /**
     * A name for a downloaded recording whose name is taken locally: "name(1).ext", "name(2).ext" ...,
     * the first that is free in the record's folder.
     */
    @JvmStatic
    fun getNewNameForSyncRecordConflict(record: Record): String {
        val displayName = record.displayName ?: ""
        val dot = displayName.lastIndexOf('.')
        val base = if (dot > 0) displayName.substring(0, dot) else displayName
        val ext = if (dot > 0) displayName.substring(dot) else ""
        var index = 1
        while (true) {
            val candidate = "$base($index)$ext"
            if (!File(getFilePath(record.relativePath, candidate)).exists()) {
                return candidate
            }
            index++
        }
    }
}
