package com.renlano.common.utils

import android.os.Environment
import java.io.File

/**
 * Relative path: Environment.DIRECTORY_MUSIC is "Music", so this gives "Music/Recordings". Callers
 * must resolve it against a storage root.
 */
internal fun getRecordRootDir(): String {
    return getRecordRootParentDir() + File.separator + "Recordings"
}

internal fun getRecordRootParentDir(): String {
    return Environment.DIRECTORY_MUSIC
}
