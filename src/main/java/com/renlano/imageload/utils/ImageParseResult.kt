/*
 * Holds an image's width and height (-1 when unset) and treats it as a long picture when
 * width/height is at least 4, e.g. 1200x300, or at most 1/3.
 */
package com.renlano.imageload.utils

data class ImageParseResult(var width: Int = -1, var height: Int = -1) {
    val withHeightRatio: Float
        get() = width / height.toFloat()

    //宽高比例 横向比 / 纵向比 4/1
    fun isLandScapLongPicture(): Boolean = withHeightRatio >= LONG_PICTURE_LANDSCAPE_RATIO_LIMIT

    //纵向比 1/3
    fun isPortraitLongPicture(): Boolean = withHeightRatio <= LONG_PICTURE_PORTRAIT_RATIO_LIMIT
    fun isLongPicture(): Boolean = isLandScapLongPicture() || isPortraitLongPicture()

    companion object {
        const val LONG_PICTURE_LANDSCAPE_RATIO_LIMIT = 4f
        const val LONG_PICTURE_PORTRAIT_RATIO_LIMIT = 1f / 3f
    }
}
