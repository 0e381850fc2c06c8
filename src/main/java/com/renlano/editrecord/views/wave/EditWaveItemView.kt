/*
 * Shades the part of the cut range that falls in this slot before the base wave is drawn, so the
 * wave's bars appear on top of the shading.
 */
package com.renlano.editrecord.views.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.renlano.editrecord.R
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView

/**
 * Wave slot of the cutting page: the slot's part of the chosen range is shaded.
 */
class EditWaveItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WaveItemView(context, attrs) {

    var cutStartTime = 0L
    var cutEndTime = 0L

    private val cutZonePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.edit_previewbar_cutzone_color, context.theme)
    }

    override fun onDraw(canvas: Canvas) {
        val start = index * WaveRecyclerView.ITEM_MILLIS
        val end = start + WaveRecyclerView.ITEM_MILLIS
        val from = maxOf(start, cutStartTime)
        val to = minOf(end, cutEndTime)
        // Example with 1000 ms slots: slot 2 covers 2000..3000; a cut of 2500..5000 gives from
        // 2500 and to 3000, so the right half is shaded; a cut wholly outside leaves to <= from
        // and nothing is drawn.
        if (to > from) {
            val left = (from - start) * width.toFloat() / WaveRecyclerView.ITEM_MILLIS
            val right = (to - start) * width.toFloat() / WaveRecyclerView.ITEM_MILLIS
            canvas.drawRect(left, 0f, right, height.toFloat(), cutZonePaint)
        }
        super.onDraw(canvas)
    }

    companion object {
        /**
         * Extra bar width stepped by [EditWaveItemViewHandler].
         */
        @JvmField
        var V = 0f
    }
}
