/*
 * Turns an image Uri into a JPEG file and reports its size. uri2File asks ImageLoaderUtils for a
 * scaled bitmap using ImageLoadData(uri, 720, 1080), writes it with toFile at quality 75, and
 * returns the bitmap's width and height. It returns null when the bitmap is missing, recycled or
 * empty, or when the write fails. The bitmap is recycled on each of those paths and on success,
 * and after any write attempt the loader's memory-cache entry for the same ImageLoadData is
 * cleared.
 */
package com.renlano.imageload.utils

import android.graphics.Bitmap
import android.net.Uri
import com.renlano.base.utils.DebugUtil
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object ImageUtils {
    private const val TAG = "ImageUtils"

    /**
     * 快速生成一张JPEG图片
     * @param bitmap Bitmap
     * @param file JPEG File
     */
    private fun toFile(bitmap: Bitmap, file: File): Boolean {
        var result = false
        var os: OutputStream? = null
        try {
            // Any exception from opening or compressing is logged and leaves result false, and the
            // finally block still flushes and closes the stream.
            os = FileOutputStream(file)
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "Bitmap.toFile e=$e")
        } finally {
            try {
                os?.flush()
                os?.close()
            } catch (e: IOException) {
                DebugUtil.e(TAG, "Bitmap.toFile close e=$e")
            }
        }
        return result
    }

    @JvmStatic
    suspend fun uri2File(uri: Uri, file: File): ImageParseResult? {
        val imageLoadData = ImageLoadData(uri, 720, 1080)
        val bitmap =
            ImageLoaderUtils.getScaleBitmap(imageLoadData)
        // This early return leaves the loader's memory cache untouched.
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        if (bitmap.width <= 0 && bitmap.height <= 0) {
            bitmap.recycle()
            return null
        }
        if (!toFile(bitmap, file)) {
            bitmap.recycle()
            ImageLoaderUtils.clearMemoryCacheByKey(imageLoadData)
            return null
        }

        val imageResult = ImageParseResult(bitmap.width, bitmap.height)
        bitmap.recycle()
        /**
         * 加载的uri数据，存储到文件中，释放cache，避免OOM
         */
        ImageLoaderUtils.clearMemoryCacheByKey(imageLoadData)
        return imageResult
    }
}
