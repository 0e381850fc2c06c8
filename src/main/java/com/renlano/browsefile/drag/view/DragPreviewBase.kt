package com.renlano.browsefile.drag.view

import android.content.Context
import android.graphics.Canvas

/**
 * What a drag shadow shows: a picture of the dragged item drawn at [scale], for [count] dragged
 * items, with a soft shadow unless the item draws its own rounded background.
 */
abstract class DragPreviewBase(val context: Context, val scale: Float, val count: Int) {

    /** Off when the dragged item draws its own rounded background. */
    var shadowEnabled: Boolean = true

    /** Blur radius of the shadow under the preview, in px; 0 without shadow. */
    val shadowRadius: Float
        get() = if (shadowEnabled) SHADOW_RADIUS_DP * context.resources.displayMetrics.density else 0f

    val shadowColor: Int
        get() = SHADOW_COLOR

    /** Draws the item at its own size (the caller scales the canvas). */
    abstract fun draw2(canvas: Canvas)

    abstract val width2: Float

    abstract val height2: Float

    /** Frees what the preview holds once the shadow has been drawn. */
    abstract fun release()

    companion object {
        private const val SHADOW_RADIUS_DP = 10f
        private const val SHADOW_COLOR = 0x33000000
    }
}
