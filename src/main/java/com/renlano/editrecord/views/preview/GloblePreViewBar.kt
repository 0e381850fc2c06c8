/*
 * Draws the whole record's amplitudes scaled into the space between two handle-wide margins, plus
 * a line at the current time, and converts between time and x both ways. Touches on the bar move
 * that line and report down, move and up to the OnBarTouchListener. The embedded DragBar fills the
 * bar and gets the cut start, end and duration from it. callback forwards handle starts, moves and
 * ends to the same listener and keeps the tracking flag. In reverse layout every x is mirrored
 * across the width, so time runs right to left.
 */
package com.renlano.editrecord.views.preview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.editrecord.R
import kotlin.math.ceil
import kotlin.math.max

/**
 * Overview of the whole record on the cutting page: all amplitudes squeezed into the bar's width,
 * a middle line at the play position that can be dragged, and a [DragBar] on top whose two handles
 * choose the range. Handle direction 1 is the start, 2 the end.
 */
class GloblePreViewBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnBarTouchListener {
        fun onMiddleLineDragEnd(time: Long)
        fun onMiddleLineDragging(time: Long)
        fun onMiddleLineTouchDown()
        fun onDragBar(direction: Int, time: Long)
        fun onTouchDownOnBar(direction: Int, time: Long)
        fun onTouchUpOnBar(direction: Int, time: Long)
    }

    /**
     * What the [DragBar] reports about its handles.
     */
    interface Callback {
        fun onDragStart(direction: Int, time: Long)
        fun onDragMoved(direction: Int, time: Long)
        fun onDragEnd(direction: Int, time: Long)
    }

    private var listener: OnBarTouchListener? = null
    private var reverseLayout = false
    private var middleLineFollowDragBar = false
    private var tracking = false
    private var draggingMiddleLine = false
    private var totalTime = 0L
    private var currentTime = 0L

    var amplitudeList: MutableList<Int>? = null

    /**
     * The time the middle line was last drawn at; -1 forces the next update to draw.
     */
    var lastTime = -1L

    private val dragBar = DragBar(context)
    /**
     * Rounded up to whole pixels; this width stays free on each side, so the content area lies
     * between the two handles.
     */
    private val handleWidth = ceil(context.resources.getDimension(R.dimen.edit_left_drag_bar_width).toDouble()).toInt()
    private val density = context.resources.displayMetrics.density
    private val ampPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0xE0, 0x40, 0x40)
        strokeWidth = 2 * density
    }

    /**
     * Starts set tracking and ends clear it, so isTracking can only hold between a handle's start
     * and its end.
     */
    val callback: Callback? = object : Callback {
        override fun onDragStart(direction: Int, time: Long) {
            tracking = true
            listener?.onTouchDownOnBar(direction, time)
        }

        override fun onDragMoved(direction: Int, time: Long) {
            listener?.onDragBar(direction, time)
        }

        override fun onDragEnd(direction: Int, time: Long) {
            tracking = false
            listener?.onTouchUpOnBar(direction, time)
        }
    }

    init {
        setWillNotDraw(false)
        addView(dragBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dragBar.setCutTimeListener(PreViewCutListener(this))
    }

    fun setListenter(listener: OnBarTouchListener?) {
        this.listener = listener
    }

    fun setReverseLayout(reverse: Boolean) {
        reverseLayout = reverse
        refreshDragBar()
    }

    fun getReverseLayout(): Boolean = reverseLayout

    /**
     * While set, the middle line moves with the dragged handle.
     */
    fun setMiddleLineFollowDragBar(follow: Boolean) {
        middleLineFollowDragBar = follow
    }

    fun isTracking(): Boolean = tracking && middleLineFollowDragBar

    fun seekTo(time: Long) {
        setCurrentTime(time, true)
    }

    fun setTotalTime(time: Long) {
        totalTime = time
        dragBar.mDuration = time
        // An unset end (0) or one past the new duration is moved to the duration; e.g. an end of
        // 90000 with a new total of 60000 becomes 60000.
        if (dragBar.endTime == 0L || dragBar.endTime > time) {
            dragBar.endTime = time
        }
        refreshDragBar()
        invalidate()
    }

    fun setSelectTime(time: Long) {
        setCurrentTime(time, true)
    }

    fun setAmplitudes(list: List<Int>?) {
        amplitudeList = list?.let { ArrayList(it) }
        refreshDragBar()
        invalidate()
    }

    fun getAmplitudes(): List<Int>? = amplitudeList

    fun setCutStartTime(time: Long) {
        dragBar.startTime = time
        refreshDragBar()
    }

    fun setCutEndTime(time: Long) {
        dragBar.endTime = time
        refreshDragBar()
    }

    /**
     * Moves the middle line with the player; skipped while the user drags it.
     */
    fun updateProgress(time: Long, force: Boolean) {
        if (draggingMiddleLine && !force) return
        setCurrentTime(time, force)
    }

    fun setCurrentTime(time: Long, force: Boolean) {
        // Drops unforced calls whose time is already drawn; touches always force, so they redraw
        // even at the same time.
        if (!force && time == lastTime) return
        // Clamped into 0..total when the total is known, otherwise only kept non-negative;
        // lastTime then holds the clamped value.
        currentTime = if (totalTime > 0) time.coerceIn(0L, totalTime) else max(0L, time)
        lastTime = currentTime
        invalidate()
    }

    /**
     * At least 1, so timeToX, xToTime and onDraw never divide by zero when the bar is narrower
     * than its two handles.
     */
    private fun contentWidth(): Float = max(1, width - 2 * handleWidth).toFloat()

    fun timeToX(time: Long): Float {
        if (totalTime <= 0) return handleWidth.toFloat()
        // Example: width 1000 and handles of 20 give a content width of 960; with a total of 96000
        // ms, 48000 ms maps to 20 + 480 = 500.
        return handleWidth + time * contentWidth() / totalTime
    }

    /**
     * The time at x; with clamp it is kept within 0..total time.
     */
    fun xToTime(x: Float, clamp: Boolean): Long {
        if (totalTime <= 0) return 0L
        // Inverse of timeToX: with the numbers above, x 500 gives (500 - 20) * 96000 / 960 = 48000
        // ms; an x left of the handle gives a negative time unless clamped.
        val time = ((x - handleWidth) * totalTime / contentWidth()).toLong()
        return if (clamp) time.coerceIn(0L, totalTime) else time
    }

    /**
     * Mirroring is its own inverse, so this one function turns a time's x into screen x when
     * drawing and a touch x back into layout x.
     */
    private fun mirror(x: Float): Float = if (reverseLayout) width - x else x

    private fun refreshDragBar() {
        dragBar.requestLayout()
        dragBar.invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) refreshDragBar()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val list = amplitudeList
        val centerY = height / 2f
        if (!list.isNullOrEmpty()) {
            // Each amplitude gets an equal share of the content width, and its bar fills 60 % of
            // that share, at least 1 pixel.
            val step = contentWidth() / list.size
            val barWidth = max(1f, step * 0.6f)
            list.forEachIndexed { i, amp ->
                val half = max(density / 2, amp.coerceIn(0, MAX_AMPLITUDE) / MAX_AMPLITUDE.toFloat() * (height / 2f))
                val x = mirror(handleWidth + i * step)
                canvas.drawRect(x, centerY - half, x + barWidth, centerY + half, ampPaint)
            }
        }
        val x = mirror(timeToX(currentTime))
        canvas.drawLine(x, 0f, x, height.toFloat(), linePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (totalTime <= 0) return false
        // Clamped, so dragging past either end pins the line at 0 or at the total.
        val time = xToTime(mirror(event.x), true)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // While set, updateProgress from the player is ignored until the finger lifts or
                // the gesture is cancelled.
                draggingMiddleLine = true
                listener?.onMiddleLineTouchDown()
                setCurrentTime(time, true)
            }

            MotionEvent.ACTION_MOVE -> {
                setCurrentTime(time, true)
                listener?.onMiddleLineDragging(time)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                draggingMiddleLine = false
                setCurrentTime(time, true)
                DebugUtil.i(TAG, "middle line dragged to $time")
                listener?.onMiddleLineDragEnd(time)
            }
        }
        return true
    }

    companion object {
        private const val TAG = "GloblePreViewBar"
        private const val MAX_AMPLITUDE = 32767
    }
}
