package com.renlano.base.utils

import android.content.Context
import android.os.Environment

object StorageUtil {

    /**
     * Free bytes on the primary shared storage that this app may use.
     */
    @JvmStatic
    fun getAvailableSpace(context: Context?): Long = Environment.getExternalStorageDirectory().usableSpace
}
