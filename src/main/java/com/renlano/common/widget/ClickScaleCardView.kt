package com.renlano.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R

/**
 * Card that plays the COUI press-scale feedback on touch, except when the touch starts on a
 * visible child whose tag is listed in exclude_view_tags.
 */
open class ClickScaleCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val TAG = "ClickScaleCardView"
    }

    private var excludeTagLists: List<String>? = null
    private var canUpAnimate = false
    private var feedbackHelper: COUIPressFeedbackHelper? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ClickScaleStyle)
        val excludeTags = ta.getString(R.styleable.ClickScaleStyle_exclude_view_tags)
        ta.recycle()
        if (!excludeTags.isNullOrEmpty()) {
            // Tags are split on commas as written and are not trimmed, so a space next to a comma
            // becomes part of the tag.
            excludeTagLists = excludeTags.split(",")
        }
    }

    private fun getFeedbackHelperNotNull(): COUIPressFeedbackHelper {
        if (feedbackHelper == null) {
            feedbackHelper = COUIPressFeedbackHelper(this, 0)
        }
        return feedbackHelper!!
    }

    /**
     * The bounds are in screen coordinates and widened by the view's padding on every side, so
     * they must be compared with raw event coordinates.
     */
    private fun isTouchPointView(view: View, x: Float, y: Float): Boolean {
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        val left = (location[0] - view.paddingLeft).toFloat()
        val top = (location[1] - view.paddingTop).toFloat()
        val right = left + view.measuredWidth + view.paddingRight
        val bottom = top + view.measuredHeight + view.paddingBottom
        val mx = location[0]
        val my = location[1]
        DebugUtil.i(
            TAG,
            "event is ($x, $y), location is ($mx, $my), view is ($left, $top,$right,$bottom)"
        )
        return ((x in left..right) && (y in top..bottom))
    }

    private fun touchOnClickableView(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // A tag with no matching view, or whose view is hidden, is skipped. The first visible
        // match that contains the point suppresses the feedback.
        excludeTagLists?.forEach {
            val sourceValue: View? = findViewWithTag(it)
            DebugUtil.i(TAG, "touchOnClickableView, tag is $it")
            if (sourceValue?.isVisible == true) {
                if (isTouchPointView(sourceValue, event.rawX, event.rawY)) {
                    return true
                }
            }
        }
        return false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        DebugUtil.i(TAG, "dispatchTouchEvent: event is ${event?.action}")
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!touchOnClickableView(event)) {
                    canUpAnimate = true
                    getFeedbackHelperNotNull().executeFeedbackAnimator(true)
                }
            }
            // The release animation runs only if a press animation was started by an earlier
            // ACTION_DOWN.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (canUpAnimate) {
                    getFeedbackHelperNotNull().executeFeedbackAnimator(false)
                }
            }
            else -> {
            } // 为when添加else分支
        }
        // The event is always passed on to super, so children still get clicks whether or not the
        // feedback plays.
        return super.dispatchTouchEvent(event)
    }

    // Hook for subclasses; does nothing by default.
    open fun onRelease() {
    }
}
