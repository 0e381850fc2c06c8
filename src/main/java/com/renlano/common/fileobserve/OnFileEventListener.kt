package com.renlano.common.fileobserve

/**
 * Told about changes in the recordings folders: the FileObserver event, the file's name (or
 * path) and the full path.
 */
interface OnFileEventListener {
    fun onFileObserver(event: Int, path: String?, allPath: String?)
}
