/*
 * A layout that, after inflation, adds one view painted with the backgroundWhole resource. The
 * view fills the layout below a top gap equal to the mark area height. With no resource set,
 * nothing is added.
 */
package com.renlano.lanvatix.wave.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.renlano.lanvatix.R

class WaveViewGradientLayout : ConstraintLayout {
    private var backgroundRes: Int = -1
    private var markView: View? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.WaveViewGradientLayout)
        // -1 is the "not set" sentinel tested in onFinishInflate.
        backgroundRes = attributes.getResourceId(R.styleable.WaveViewGradientLayout_backgroundWhole, -1)
        attributes.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Removing the previously added view keeps at most one background view if inflation
        // finishes again.
        markView?.run {
            removeView(this)
        }

        // 背景视图铺满父布局，顶部留出标记区域的高度
        if (backgroundRes != -1) {
            val markAreaHeight = resources.getDimension(R.dimen.record_wave_view_mark_area_height).toInt()
            val view = View(context)
            // Force dark is disabled so the drawable keeps its own colors in dark mode.
            view.isForceDarkAllowed = false
            view.setBackgroundResource(backgroundRes)
            markView = view
            // Zero width and height with start, end, top and bottom all tied to the parent (id 0)
            // make the view stretch to the constraints.
            val params = ConstraintLayout.LayoutParams(0, 0).apply {
                startToStart = 0
                endToEnd = 0
                topToTop = 0
                bottomToBottom = 0
                topMargin = markAreaHeight
            }
            // The view is appended after the inflated children.
            addView(view, params)
        }
    }

}
