package app.transform

import android.graphics.Bitmap
import ui.size.Size2

/**
 * Applies a visual transformation to [Bitmap].
 *
 * 转换实现可以选择返回一个新的[Bitmap].
 *
 * 例如，见 [RoundedCornersTransformation].
 */
interface Transformation {
    /**
     * 返回此转换的唯一键。
     */
    fun getKey(): String

    /**
     * Transform [bitmap].
     *
     * @return 一个新的 [Bitmap]对象或输入[bitmap]表示转换后的图像的对象。
     */
    fun transform(bitmap: Bitmap, size: Size2): Any
}
