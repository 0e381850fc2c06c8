package com.renlano.modulerouter.photoviewer

import android.os.Parcelable

/**
 * An item the photo viewer can show: src is what the image loader loads (a Uri, File or path).
 */
interface PhotoViewerData : Parcelable {
    fun src(): Any
}
