/*
 * Wraps either a live view or a saved bitmap as a drag preview. The constructor sets kind to match
 * the source, and draw2, width2, height2 and release then cast source to that type.
 */
package app.drag2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.roundRect.COUIRoundDrawable
import com.renlano.browsefile.drag.view.DragPreviewBase

class DragSnapshot : DragPreviewBase {
    private val source: Any
    private val kind: Int

    constructor(view: View, width: Float, height: Int) : super(view.context, width, height) {
        kind = 1
        source = view

        val parent = view as? ViewGroup
        // Shadow is off only when the first child's background is a COUIRoundDrawable; a view that
        // is not a ViewGroup, or has no children, yields null and keeps the shadow on.
        shadowEnabled = parent?.getChildAt(0)?.background !is COUIRoundDrawable
    }
    constructor(context: Context, savedSnapshot: Bitmap, scale: Int) : super(context, 1.0f, scale) {
        kind = 0
        source = savedSnapshot
    }

    override fun draw2(canvas: Canvas) {
        when (kind) {
            1 ->  (source as View).draw(canvas)
            else ->  canvas.drawBitmap((source as Bitmap), 0f, 0f, null)
        }
    }

    override val width2: Float
        get() = when (kind) {
            0 -> (source as Bitmap).width.toFloat()
            else -> (source as View).width.toFloat()
        }

    override val height2: Float
        get() = when (kind) {
            0 -> (source as Bitmap).height.toFloat()
            else -> (source as View).height.toFloat()
        }

    override fun release() {
        when (kind) {
            // Only a bitmap source is recycled; a view source is left untouched.
            0 -> (source as Bitmap).recycle()
            else ->{}
        }
    }
}
