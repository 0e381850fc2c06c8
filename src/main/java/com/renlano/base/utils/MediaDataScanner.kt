/*
 * Hands file paths to MediaScannerConnection so the media store indexes them, through the one
 * shared instance from getInstance.
 */
package com.renlano.base.utils

import android.content.Context
import android.media.MediaScannerConnection

/**
 * Asks the media scanner to index files, e.g. a recording restored from the cloud.
 */
class MediaDataScanner private constructor() {

    fun mediaScanWithCallback(
        context: Context,
        paths: Array<String>,
        callback: MediaScannerConnection.OnScanCompletedListener?
    ) {
        DebugUtil.i(TAG, "mediaScanWithCallback, count=${paths.size}")
        // The application context keeps a caller's activity out of the scan, and null mime types
        // let the scanner judge each file's type.
        MediaScannerConnection.scanFile(context.applicationContext ?: context, paths, null, callback)
    }

    companion object {
        private const val TAG = "MediaDataScanner"
        private val INSTANCE = MediaDataScanner()

        @JvmStatic
        fun getInstance(): MediaDataScanner = INSTANCE
    }
}
