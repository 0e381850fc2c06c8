/*
 * Resolves a media content Uri to a file path by reading the DATA column of the first row. The
 * result is null when there is no row, the column is absent or the query throws.
 */
package com.renlano.common.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import com.renlano.base.utils.DebugUtil

object MediaUtil {

    const val TAG = "MediaUtil"

    @JvmStatic
    fun getPathFromNewUri(context: Context, inputUri: Uri): String? {
        var result: String? = null
        var cursor: Cursor? = null
        val queryArgs = Bundle()
        // From Android R on, the query also matches pending items, so a file still being written
        // can be resolved.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
             queryArgs.putInt(MediaStore.QUERY_ARG_MATCH_PENDING, MediaStore.MATCH_INCLUDE)
        }
        try {
            cursor = context.contentResolver?.query(inputUri, arrayOf(MediaStore.MediaColumns.DATA), queryArgs, null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0) {
                    result = cursor.getString(index)
                }
                DebugUtil.i(TAG, "getPathFromNewUri index: $index, result: $result")
            }
        } catch (e: Exception) {
            Log.e(TAG, "deleteFile error", e)
        } finally {
            // Closing in finally releases the cursor whether the query succeeds or throws.
            cursor?.close()
        }
        Log.i(TAG, "getPathFromNewUri Uri $inputUri, result : $result")
        return result
    }
}
