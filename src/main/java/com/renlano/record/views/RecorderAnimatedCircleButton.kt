/*
 * An AnimatedCircleButton that overrides the base class's log tag and drops its two drawable
 * references when it is detached from the window.
 */
package com.renlano.record.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.renlano.common.widget.AnimatedCircleButton

class RecorderAnimatedCircleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatedCircleButton(context, attrs, defStyleAttr) {

    override var logTag = "RecorderAnimatedCircleButton"
    private var bgDrawable: Drawable? = null
    private var fgDrawable: Drawable? = null

    override fun onDetachedFromWindow() {
        // The base class detach logic runs before the fields are cleared.
        super.onDetachedFromWindow()
        bgDrawable = null
        fgDrawable = null
    }
}
