package com.renlano.miniapp.view.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Round icon button of the cover-screen recorder. The page shows the disabled look with the
 * "_disable" icons; a "fake disabled" button still takes taps (so the page can answer them) but
 * shows no press feedback.
 */
class AppCardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var fakeDisable = false

    init {
        isClickable = true
        isFocusable = true
        scaleType = ScaleType.CENTER_INSIDE
    }

    fun setFakeDisable(disable: Boolean) {
        fakeDisable = disable
        if (disable) {
            isPressed = false
        }
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed && !fakeDisable)
        // Pressed buttons shrink a little, as the card's buttons do.
        val scale = if (pressed && !fakeDisable) PRESSED_SCALE else 1f
        scaleX = scale
        scaleY = scale
    }

    companion object {
        private const val PRESSED_SCALE = 0.92f
    }
}
