package com.renlano.browsefile.drag.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.renlano.browsefile.R

/**
 * The body of a drag shadow: the preview of the dragged item on a shadow, with up to two copies of
 * the item's background stacked above it when several items are dragged.
 */
class ShadowWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var snapshot: DragPreviewBase? = null

    /** Items drawn: the preview plus stacked backgrounds (at most 3). */
    var itemCount: Int = 1

    var wrapperWidth: Float = 0f
    var wrapperHeight: Float = 0f

    /** Space above the preview taken by the stacked backgrounds. */
    val itemsExtraHeight: Float
        get() = (itemCount - 1).coerceAtLeast(0) * stackOffset

    val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }

    val shadowOffsetY: Float = 4 * resources.displayMetrics.density

    /** Background drawn for each stacked item behind the preview. */
    var shadowBgView: View? = null

    /** Space around the preview, so the shadow is not clipped. */
    var scaledPadding: Float = resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_padding).toFloat()

    private val stackOffset: Float = 6 * resources.displayMetrics.density

    private val cornerRadius: Float = resources.getDimensionPixelOffset(R.dimen.drag_shadow_blur_radius).toFloat()

    fun getShadowContent(): DragPreviewBase? = snapshot

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val preview = snapshot ?: return
        val left = scaledPadding
        val top = scaledPadding + itemsExtraHeight
        val width = preview.width2 * preview.scale
        val height = preview.height2 * preview.scale
        // The stacked backgrounds, farthest first, each a little narrower and higher.
        shadowBgView?.let { bg ->
            for (i in itemCount - 1 downTo 1) {
                val inset = i * stackOffset
                val stackScale = (width - 2 * inset) / width
                canvas.save()
                canvas.translate(left + inset, top - inset)
                canvas.scale(preview.scale * stackScale, preview.scale)
                bg.draw(canvas)
                canvas.restore()
            }
        }
        if (preview.shadowRadius > 0f) {
            canvas.drawRoundRect(left, top, left + width, top + height, cornerRadius, cornerRadius, shadowPaint)
        }
        canvas.save()
        canvas.translate(left, top)
        canvas.scale(preview.scale, preview.scale)
        preview.draw2(canvas)
        canvas.restore()
    }
}
