/*
 * Reads sizes and bitmaps from drawable resources and image files. getBitmapDimen returns a
 * drawable's intrinsic width and height as a Pair. getBitmapFromDrawable returns a bitmap
 * drawable's bitmap as it is, or renders a vector drawable into a new ARGB_8888 bitmap of its
 * intrinsic size. The two getBitmapWithAndHeight overloads decode only the bounds of a path or
 * File, so no pixel buffer is allocated, and wrap the size in ImageParseResult. Calls share no
 * state apart from the log tag.
 */
package com.renlano.imageload.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.Pair
import androidx.core.content.ContextCompat
import com.renlano.base.utils.DebugUtil
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import java.io.File

object BitmapUtil {
    private const val TAG = "BitmapUtil"

    @JvmStatic
    fun getBitmapDimen(context: Context, resId: Int): Pair<Int, Int> {
        // A null drawable yields (-1, -1) rather than an exception, so callers must check for
        // negative values; the Pair holds the width first.
        val drawable = ContextCompat.getDrawable(context, resId) ?: return Pair(-1, -1)
        val height = drawable.intrinsicHeight
        val width = drawable.intrinsicWidth
        DebugUtil.i(TAG, "with: $width, height: $height");
        return Pair(width, height)
    }

    @JvmStatic
    fun getBitmapFromDrawable(context: Context, resId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)
            ?: throw IllegalArgumentException("drawable is null")
        return when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            is VectorDrawable, is VectorDrawableCompat -> {
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // A drawable's bounds start out empty, so without this it has no area to draw into
                // and the bitmap would stay transparent.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
            else -> throw IllegalArgumentException("unsupported drawable type")
        }
    }

    /**
     * 从本地图片地址获取图片的宽高
     */
    @JvmStatic
    fun getBitmapWithAndHeight(bitMapFilePath: String): ImageParseResult {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which are -1 when decoding fails.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(bitMapFilePath, options)
        val height = options.outHeight
        val width = options.outWidth
        DebugUtil.i(TAG, "getBitmapWithAndHeight with: $width, height: $height");
        return ImageParseResult(width, height)
    }

    @JvmStatic
    fun getBitmapWithAndHeight(pictureFile: File): ImageParseResult {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // inputStream() throws for a missing file, so the exists() log only runs for a file that
        // opened; use closes the stream even though the block returns from inside it.
        pictureFile.inputStream().use {
            DebugUtil.i(TAG, "getBitmapWithAndHeight file $pictureFile fileExist ${pictureFile.exists()}, stream size ${it.available()}")
            val imageResult = ImageParseResult()
            BitmapFactory.decodeStream(it, null, options)
            imageResult.height = options.outHeight
            imageResult.width = options.outWidth
            DebugUtil.e(TAG, "getBitmapWithAndHeight with: ${imageResult.width}, height: ${imageResult.height}");
            return imageResult
        }
    }
}
