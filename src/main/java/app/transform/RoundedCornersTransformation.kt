/*
 * Produces a bitmap scaled to fill a target size and centred on it. The image is clipped to a
 * rectangle whose four corners have their own radii, and everything outside that shape stays
 * transparent. The radii are checked for negative values at construction. The same four values
 * build the cache key and drive equals and hashCode, so instances with equal radii are
 * interchangeable.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import scaling.ScaleCalculator
import ui.size.Dimension
import ui.size.ScaleType
import ui.size.Size2
import ui.size.SizeUtils
import kotlin.math.roundToInt

/**
 * A [Transformation] that rounds the corners of an image.
 *
 * All parameters are in pixels.
 */
class RoundedCornersTransformation(
    @JvmField val topLeft: Float = 0f,
    @JvmField val topRight: Float = 0f,
    @JvmField val bottomLeft: Float = 0f,
    @JvmField val bottomRight: Float = 0f
) : Transformation {

    init {
        // Any negative radius throws IllegalArgumentException at construction, so transform never
        // receives one.
        kotlin.require(topLeft >= 0 && topRight >= 0 && bottomLeft >= 0 && bottomRight >= 0) {
            "All radii must be >= 0."
        }
    }

    /**
     * Holds the class name and all four radii; e.g. radii 8, 8, 0, 0 give a key ending in
     * -8.0,8.0,0.0,0.0.
     */
    @JvmField
    val key = "${RoundedCornersTransformation::class.java.name}-" +
            "$topLeft,$topRight,$bottomLeft,$bottomRight"

    override fun getKey() = key

    override fun transform(bitmap: Bitmap, size: Size2): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Output size: an original size keeps the bitmap's dimensions, and two pixel dimensions
        // are used as given. Otherwise a missing dimension goes to ScaleCalculator as
        // Int.MIN_VALUE, and both sides are scaled by the result.
        val (outW, outH) = if (SizeUtils.isOriginal(size)) {
            bitmap.width to bitmap.height
        } else {
            val w0 = size.width
            val h0 = size.height
            if (w0 is Dimension.Pixels && h0 is Dimension.Pixels) {
                w0.px to h0.px
            } else {
                val w = bitmap.width
                val h = bitmap.height
                val dw = size.width.run { if (this is Dimension.Pixels) px else Int.MIN_VALUE }
                val dh = size.height.run { if (this is Dimension.Pixels) px else Int.MIN_VALUE }
                val scale = ScaleCalculator.calculateScale(w, h, dw, dh, ScaleType.FILL)
                (bitmap.width * scale).roundToInt() to (bitmap.height * scale).roundToInt()
            }
        }
        // Uses the source bitmap's config, or ARGB_8888 when that config is null.
        val output = Bitmap.createBitmap(
            outW, outH,
            bitmap.config ?: Bitmap.Config.ARGB_8888
        )

        // Draw the rounded corners.
        val canvas = Canvas(output)
        // Clears the canvas to transparent so that pixels outside the rounded path stay
        // see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val matrix = Matrix()
        val scale = ScaleCalculator.calculateScale(
            bitmap.width, bitmap.height,
            outW, outH,
            ScaleType.FILL
        ).toFloat()
        // Centres the scaled image; e.g. a 200-wide bitmap at scale 1 in a 100-wide output gives
        // dx = -50, cropping 50 px from each side.
        val dx = (outW - bitmap.width * scale) / 2f
        val dy = (outH - bitmap.height * scale) / 2f
        // The translation is set first and the scale is pre-concatenated, so bitmap points are
        // scaled first and then shifted.
        matrix.setTranslate(dx, dy)
        matrix.preScale(scale, scale)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        // Path.addRoundRect expects one x,y pair per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so bottomRight comes before bottomLeft.
        val radii = floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val path = Path()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
        return output
    }

    /**
     * Compares only the four radii, which keeps it consistent with the key and with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoundedCornersTransformation) return false
        return topLeft == other.topLeft &&
                topRight == other.topRight &&
                bottomLeft == other.bottomLeft &&
                bottomRight == other.bottomRight
    }

    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }
}
