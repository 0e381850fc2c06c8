/*
 * Extension helpers for views. Two RecyclerView spacing decorations share one view tag, so each
 * list gets at most one of them. Layout and attach listeners remove themselves on detach. Views
 * can be measured before layout. `fixTextFlash` centers text through left padding and uses
 * `doOnLayoutChange` and `dp2px` when the width is not known yet. ConstraintLayout params are
 * reassigned only when a value changes. Per-view state lives in view tags rather than fields.
 */
package com.renlano.common.utils

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.anim.EffectiveAnimationView
import com.renlano.common.R
import kotlin.math.abs

object ViewUtils {

    /**
     * Both this and `addItemDecorationBottom` check and set the same tag, so once either has run
     * on a list, later calls to either one return. The top gap goes only above positions greater
     * than `fromIndex`. For example, `fromIndex` 0 gives item 0 no gap and items 1, 2 and so on
     * `dividerHeight` above them.
     */
    @JvmStatic
    @JvmOverloads
    fun RecyclerView.addItemDecoration(@DimenRes id: Int, fromIndex: Int = 0) {
        if (getTag(R.id.tag_recyclerview_add_item_decoration) != null) return
        addItemDecoration(object : RecyclerView.ItemDecoration() {

            init {
                // The tag is set when the decoration object is built, before it is handed to the
                // RecyclerView.
                this@addItemDecoration.setTag(R.id.tag_recyclerview_add_item_decoration, this)
            }

            // The dimension is resolved once, when the decoration is built, and
            // `getDimensionPixelOffset` truncates it to whole pixels.
            val dividerHeight = this@addItemDecoration.resources.getDimensionPixelOffset(id)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, 0)
                // An unbound view reports NO_POSITION (-1), so with `fromIndex` >= -1 it gets no
                // gap.
                if (parent.getChildAdapterPosition(view) <= fromIndex) {
                    outRect.set(0, 0, 0, 0)
                } else {
                    outRect.set(0, dividerHeight, 0, 0)
                }
            }
        })
    }

    /**
     * Every item, including the last, gets `dividerHeight` below it.
     */
    @JvmStatic
    fun RecyclerView.addItemDecorationBottom(@DimenRes id: Int) {
        if (getTag(R.id.tag_recyclerview_add_item_decoration) != null) return
        addItemDecoration(object : RecyclerView.ItemDecoration() {

            init {
                this@addItemDecorationBottom.setTag(R.id.tag_recyclerview_add_item_decoration, this)
            }

            val dividerHeight = this@addItemDecorationBottom.resources.getDimensionPixelOffset(id)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, dividerHeight)
            }
        })
    }

    /**
     * Assigns each axis only when its value differs from the current one.
     */
    @JvmStatic
    fun View.changeScaleXY(scale: Float) {
        if (scaleX != scale) {
            scaleX = scale
        }
        if (scaleY != scale) {
            scaleY = scale
        }
    }

    /**
     * Despite the parameter name, this sets translationY, and only when it differs.
     */
    @JvmStatic
    fun View.changeTransitionY(tranX: Float) {
        if (translationY != tranX) {
            translationY = tranX
        }
    }

    /**
     * The two Rects are created once and reused for every callback, so a caller that keeps them
     * must copy them. The callback runs only when the bounds actually differ. Both listeners are
     * removed on the first detach, so a view attached again gets no further callbacks.
     */
    @JvmStatic
    inline fun View.doOnLayoutChange(
        crossinline onLayout: (view: View, newRect: Rect, oldRect: Rect) -> Unit
    ) {
        val newRect = Rect()
        val oldRect = Rect()

        val listener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                newRect.set(left, top, right, bottom)
                oldRect.set(oldLeft, oldTop, oldRight, oldBottom)
                if (newRect != oldRect) {
                    onLayout(view, newRect, oldRect)
                }
            }
        }
        addOnLayoutChangeListener(listener)
        // Remove both listeners once the view leaves the window
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                removeOnAttachStateChangeListener(this)
                removeOnLayoutChangeListener(listener)
            }

            override fun onViewAttachedToWindow(v: View) {}
        })
    }

    /**
     * With system density 3, the default 4dp gives 12px. When `isScaleDisplay` is false, the
     * stable device density over 160 is used instead, for example 480/160 = 3, whatever the
     * current display size setting is.
     */
    @JvmStatic
    fun dp2px(dpValue: Float = 4f, isScaleDisplay: Boolean = true): Float {
        val density = if (isScaleDisplay) {
            Resources.getSystem().displayMetrics.density
        } else {
            DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        }
        return dpValue * density
    }

    /**
     * Picks an anchor view from the visible range. With one visible item it returns that item.
     * With two it returns the first fully visible item, or the last one if neither is fully
     * visible. With three or more it returns the first fully visible item, which is NO_POSITION
     * when none is fully visible.
     */
    @JvmStatic
    fun findAnchor(rv: RecyclerView?): View? {
        if (rv == null) return null
        if (rv.visibility != View.VISIBLE) return null
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return null
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        val last = layoutManager.findLastVisibleItemPosition()
        if (last == RecyclerView.NO_POSITION) return null
        val count = last - first + 1
        if (count <= 0) return null
        val firstCompletely = layoutManager.findFirstCompletelyVisibleItemPosition()
        val anchorIndex = when (count) {
            1 -> first
            2 -> if (firstCompletely > -1) firstCompletely else last
            else -> firstCompletely
        }
        return layoutManager.findViewByPosition(anchorIndex)
    }

    /**
     * Keeps the text visually centered through the left padding, so that a text change does not flicker.
     */
    @JvmStatic
    fun TextView.fixTextFlash(text: String) {
        // The length before the change is stored so the lambda can tell whether the text length
        // changed.
        setTag(R.id.tag_textview_old_length, length())
        this.text = text
        val min = dp2px(24f, true)
        // Left padding is (width − text width) / 2; for example, width 300 and text 100 give 100.
        // It is reapplied when there is no stored length, the length changed, or the call comes
        // from layout. Otherwise it changes only if it would move by more than 24dp.
        val function: (isOnLayout: Boolean) -> Unit = { isOnLayout: Boolean ->
            val newText = this.text.toString()
            val newTextLength = newText.length
            val oldTextLength = getTag(R.id.tag_textview_old_length) as? Int
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

            val tvWidth = paint.measureText(newText)
            val paddingLeft = ((width - tvWidth) / 2).toInt()
            if (oldTextLength == null || newTextLength != oldTextLength || isOnLayout) {
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            } else if (abs(paddingLeft - this.paddingLeft) > min) {
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }
        }
        // Zero width means the view is not laid out yet. A layout hook is installed once per view,
        // guarded by the tag. That tag stays set, so no new hook is added after the first one
        // detaches.
        if (width <= 0) {
            if (getTag(R.id.tag_textview_by_layout_change) != null) return
            setTag(R.id.tag_textview_by_layout_change, this)
            doOnLayoutChange { _, _, _ ->
                function(true)
            }
        } else {
            function(false)
        }
    }

    /**
     * UNSPECIFIED on both axes measures the natural size, ignoring the parent. This overwrites the
     * measured size until the next layout pass.
     */
    @JvmStatic
    fun View.getUnDisplayViewHeight(): Int {
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return measuredHeight
    }

    @JvmStatic
    fun View.getUnDisplayViewSize(): Size {
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return Size(measuredWidth, measuredHeight)
    }

    /**
     * Only EffectiveAnimationView is handled: any running animation is cancelled and its drawable
     * is cleared. A plain ImageView is left as it is.
     */
    @JvmStatic
    fun ImageView.onRelease() {
        if (this is EffectiveAnimationView) {
            if (isAnimating) {
                cancelAnimation()
            }
            setImageDrawable(null)
        }
    }

    /**
     * Alpha and scale go back to 1, and the view's animator loses its interpolator and start
     * delay. Translation and rotation are left unchanged.
     */
    @JvmStatic
    fun resetAnimator(v: View) {
        v.apply {
            alpha = 1F
            scaleX = 1F
            scaleY = 1F
            animate().setInterpolator(null).setStartDelay(0)
        }
    }

    /**
     * This replaces any existing touch listener. It returns false so the view still gets the event
     * and clicks keep working.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun View.setAnimatePressBackground() {
        val feedbackUtils = COUIPressFeedbackHelper(this, 0)
        setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    feedbackUtils.executeFeedbackAnimator(true)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    feedbackUtils.executeFeedbackAnimator(false)
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Does nothing unless the params are ConstraintLayout.LayoutParams and the height differs.
     * Reassigning `layoutParams` applies the change.
     */
    @JvmStatic
    fun View.updateConstraintHeight(height: Int) {
        if ((layoutParams as? ConstraintLayout.LayoutParams)?.let { it.height != height } == true) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.apply {
                val newHeight = height
                this@apply.height = newHeight
            }
            layoutParams = params
        }
    }

    @JvmStatic
    fun View.updateConstraintPercentWidth(matchConstraintPercentWidth: Float) {
        if ((layoutParams as? ConstraintLayout.LayoutParams)?.let { it.matchConstraintPercentWidth != matchConstraintPercentWidth } == true) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.apply {
                this@apply.matchConstraintPercentWidth = matchConstraintPercentWidth
            }
            layoutParams = params
        }
    }

    /**
     * Reassigning `attributes` applies the WRAP_CONTENT height. A null window is ignored.
     */
    @JvmStatic
    fun updateWindowLayoutParams(window: Window?) {
        window?.let {
            val wlp = it.attributes
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = wlp
        }
    }

    /**
     * Calls `action` right away with the current attach state, then with true on each attach. On
     * the first detach it calls `action` with false and removes the listener, so no later calls
     * follow.
     */
    fun View.doOnAttachState(action: View.(Boolean) -> Unit) {
        action(ViewCompat.isAttachedToWindow(this))
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                v.action(false)
                removeOnAttachStateChangeListener(this)
            }

            override fun onViewAttachedToWindow(v: View) {
                v.action(true)
            }
        })
    }

    /**
     * The coordinates are local to the view. A point counts as outside only when it goes past an
     * edge by more than the window touch slop. With a slop of 16 and a width of 100, x = −17 or
     * 117 is outside, while x = −16 is inside.
     */
    fun View.isOutOfBounds(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val outsidePadding = -slop
        return x < outsidePadding || y < outsidePadding ||
                x > width + slop || y > height + slop
    }
}
