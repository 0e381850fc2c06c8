/*
 * The circle's colour, radius and scale come from styled attributes and can be changed later. Each
 * setter invalidates, so onDraw repaints. createEnterAnimator returns an animator that is not
 * started; while the caller runs it, it drives setCircleScale frame by frame. onDraw paints the
 * circle centred in the view, then the button's own icon on top.
 */
package com.renlano.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R

/**
 * The round red record/play button: a filled circle drawn behind the icon, which can grow in when
 * the page opens (setAnimEnter / createEnterAnimator).
 */
open class AnimatedCircleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    /**
     * Open so that subclasses can log under their own tag.
     */
    open var logTag = "AnimatedCircleButton"

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var circleRadius = 0f
    private var circleScale = 1f
    private var isAnimEnter = false

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AnimatedCircleButton, defStyleAttr, 0)
        // Defaults are red, radius 0 and scale 1. A radius of 0 makes onDraw fall back to half the
        // view's shorter side.
        circlePaint.color = array.getColor(R.styleable.AnimatedCircleButton_circle_color, Color.RED)
        circleRadius = array.getDimension(R.styleable.AnimatedCircleButton_circle_radius, 0f)
        circleScale = array.getFloat(R.styleable.AnimatedCircleButton_circle_scale, 1f)
        array.recycle()
        // Removes the default button background so that only the drawn circle shows behind the
        // icon.
        background = null
    }

    fun setCircleColor(color: Int) {
        circlePaint.color = color
        invalidate()
    }

    fun refreshCircleRadius(radius: Float) {
        circleRadius = radius
        invalidate()
    }

    fun setCircleScale(scale: Float) {
        circleScale = scale
        invalidate()
    }

    /** While the enter animation runs, the circle is drawn by the animator's scale. */
    fun setAnimEnter(animEnter: Boolean) {
        isAnimEnter = animEnter
    }

    /** Grows the circle from [startScale] to full size. */
    fun createEnterAnimator(startScale: Float): ValueAnimator {
        DebugUtil.i(logTag, "createEnterAnimator startScale=$startScale")
        return ValueAnimator.ofFloat(startScale, 1f).apply {
            // Each frame sets the scale and invalidates; e.g. startScale 0.5 begins at half size
            // and ends at full size.
            addUpdateListener { setCircleScale(it.animatedValue as Float) }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // E.g. a 120×80 view with radius 0 and scale 0.5 draws radius 80 / 2 × 0.5 = 20 at the
        // point (60, 40).
        val radius = (if (circleRadius > 0f) circleRadius else minOf(width, height) / 2f) * circleScale
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint)
        // Called after the circle is drawn, so the icon is painted over it.
        super.onDraw(canvas)
    }
}
