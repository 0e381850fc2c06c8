package com.renlano.miniapp.view.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/**
 * Round icon button of the cover-screen recorder. The page shows the disabled look with the
 * "_disable" icons; a "fake disabled" button still takes taps (so the page can answer them) but
 * shows no press feedback. The icons are plain shapes, so the button draws its [label] on them.
 */
class AppCardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var fakeDisable = false

    /** The word on the button: what a tap does. */
    var label: String = ""
        set(value) {
            field = value
            invalidate()
        }

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    init {
        isClickable = true
        isFocusable = true
        scaleType = ScaleType.CENTER_INSIDE
        // A button whose icon never changes (close) shows its description as its word.
        label = contentDescription?.toString().orEmpty()
    }

    fun setFakeDisable(disable: Boolean) {
        fakeDisable = disable
        if (disable) {
            isPressed = false
        }
        invalidate()
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed && !fakeDisable)
        // Pressed buttons shrink a little, as the card's buttons do.
        val scale = if (pressed && !fakeDisable) PRESSED_SCALE else 1f
        scaleX = scale
        scaleY = scale
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // White on the coloured shapes, grey on the grey shapes of a disabled button.
        labelPaint.color = if (fakeDisable || !isEnabled) DISABLED_LABEL_COLOR else Color.WHITE
        val baseline = height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f
        canvas.drawText(label, width / 2f, baseline, labelPaint)
    }

    companion object {
        private const val PRESSED_SCALE = 0.92f
        private val DISABLED_LABEL_COLOR = Color.parseColor("#FF616161")
    }
}
