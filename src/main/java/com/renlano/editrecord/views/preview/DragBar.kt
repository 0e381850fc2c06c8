/*
 * Draws the start and end handles of a cut selection over its parent GloblePreViewBar and lets the
 * user drag them; the parent does all mapping between time and pixels. onLayout turns startTime,
 * endTime and mDuration into pixel positions and limits, mirrored with width - x when the parent
 * reports reverse layout, and works out how many pixels one second spans. A touch-down on a handle
 * strip picks the handle to move. Each later move or release passes its x delta to dragBy, which
 * clamps the pixel position and converts it back to a time. That time must stay at least 1000 ms
 * from the other handle and inside the duration, and it is reported through the parent's callback.
 */
package com.renlano.editrecord.views.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.editrecord.R
import com.renlano.imageload.utils.BitmapUtil
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.ceil

/**
 * This view needs a GloblePreViewBar as its direct parent; without one, positions stay zero, times
 * map to 0 and nothing is drawn.
 */
class DragBar : View {
    private var borderWidth = 0f
    private var startHandleBitmap: Bitmap
    private var endHandleBitmap: Bitmap
    private var handleWidth = 0
    /**
     * These are the outer x limits of the handles: the position of time 0 minus one handle width,
     * and of mDuration plus one, mirrored in reverse layout.
     */
    private var startEdge = 0f
    private var endEdge = 0f
    /**
     * These are the inner edges of the selection; in reverse layout startX is the larger value.
     */
    private var startX = 0f
    private var endX = 0f
    /**
     * Holds the x of the last handled touch event, so each move applies only the delta since then.
     */
    private var lastTouchX = 0f
    private var dragHandle = DRAG_NONE
    /**
     * onLayout reads these to place the handles, so a new layout pass is needed after setting
     * them; dragBy writes them back.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    private var msPerPixel = 0f
    /**
     * Pixel length of 1000 ms, which is the smallest gap dragBy allows between the handles.
     */
    private var minClipPx = 0f
    /**
     * Total length in ms; it sets the right-hand limit and the cap on endTime.
     */
    var mDuration: Long = 0

    private var cutTimeListener: CutTimeListener? = null
    private val bitmapPaint: Paint
    private val cutZonePaint: Paint
    private val edgePaint: Paint

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // BORDER_WIDTH_DP is converted to pixels for the top and bottom border strips.
        borderWidth = DensityUtil.dp2px(context, BORDER_WIDTH_DP).toFloat()
        bitmapPaint = Paint()
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isDither = true
        cutZonePaint = Paint()
        cutZonePaint.isAntiAlias = true
        cutZonePaint.isDither = true
        cutZonePaint.color =
            context.resources.getColor(R.color.edit_previewbar_cutzone_color, context.theme)
        edgePaint = Paint()
        edgePaint.isAntiAlias = true
        edgePaint.isDither = true
        edgePaint.color = context.resources.getColor(
            com.support.appcompat.R.color.coui_color_azure_variant,
            context.theme
        )
        startHandleBitmap = BitmapUtil.getBitmapFromDrawable(context, R.drawable.ic_handle_start)
        endHandleBitmap = BitmapUtil.getBitmapFromDrawable(context, R.drawable.ic_handle_end)
        // Rounded up to whole pixels; it sizes both the hit strips and the offsets at which the
        // handle bitmaps are drawn.
        handleWidth = ceil(context.resources.getDimension(R.dimen.edit_left_drag_bar_width).toDouble()).toFloat().toInt()
    }

    /**
     * Moves the active handle by diff pixels and turns the result into a time. The pixel clamp
     * keeps the handle between its outer limit and minClipPx from the other handle, and the time
     * clamp then keeps at least 1000 ms between start and end. With no active handle, nothing
     * changes.
     */
    fun dragBy(diff: Float) {
        var newTime: Long = 0
        when (dragHandle) {
            DRAG_START -> {
                val targetStartX = startX + diff
                if (isReverseLayout) {
                    // Reverse layout mirrors the checks: the start handle lies right of the end
                    // handle, so its limit is an upper one and the gap is measured to endX +
                    // minClipPx.
                    if (targetStartX > startEdge - handleWidth) {
                        startX = startEdge - handleWidth
                    } else if (targetStartX < endX + minClipPx) {
                        startX = endX + minClipPx
                    } else {
                        startX += diff
                    }
                } else {
                    // Example: time 0 at x 20 and handleWidth 30 give startEdge -10, so startX
                    // cannot go below 20; with endX 300 and minClipPx 10, it cannot exceed 290.
                    if (targetStartX < startEdge + handleWidth) {
                        startX = startEdge + handleWidth
                    } else if (targetStartX > endX - minClipPx) {
                        startX = endX - minClipPx
                    } else {
                        startX += diff
                    }
                }
                var x = startX
                if (isReverseLayout) {
                    // xToTime works in unmirrored coordinates, so the mirrored position is flipped
                    // back first.
                    x = width - x
                }
                newTime = preViewBar?.xToTime(x, true) ?: 0L
                DebugUtil.i(
                    TAG,
                    "cutStart x=" + startX + " mStartTime=" + newTime + " mEndTime=" +
                            endTime + " width-x=" + (width - startX)
                )
                // The order matters: with endTime 600, the first clamp gives -400 and the second
                // raises it to 0.
                if (newTime > endTime - 1000) {
                    newTime = endTime - 1000
                }
                if (newTime < 0) {
                    newTime = 0
                }
                startTime = newTime
                val listener = cutTimeListener
                if (listener != null) {
                    // The cast requires the listener given to setCutTimeListener to be a
                    // PreViewCutListener.
                    val preViewCutListener = listener as PreViewCutListener
                    val callback = preViewCutListener.preViewBar.callback
                    callback?.onDragMoved(DRAG_START, newTime)

                    val bar = preViewCutListener.preViewBar
                    // Playback follows the handle only while the parent bar reports tracking.
                    if (bar.isTracking()) {
                        bar.seekTo(newTime)
                    }
                }
            }

            DRAG_END -> {
                val targetEndX = endX + diff
                if (isReverseLayout) {
                    if (targetEndX < endEdge + handleWidth) {
                        endX = endEdge + handleWidth
                    } else {
                        // This mirrors the start-handle logic: the end handle is held by endEdge
                        // and must stay minClipPx from startX on the side the layout gives it.
                        if (targetEndX > startX - minClipPx) {
                            endX = startX - minClipPx
                        } else {
                            endX += diff
                        }
                    }
                } else {
                    if (targetEndX > endEdge - handleWidth) {
                        endX = endEdge - handleWidth
                    } else if (targetEndX < startX + minClipPx) {
                        endX = startX + minClipPx
                    } else {
                        endX += diff
                    }
                }
                var x = endX
                if (isReverseLayout) {
                    x = width - x
                }
                newTime = preViewBar?.xToTime(x, true) ?: 0L
                DebugUtil.i(
                    TAG,
                    "cutEnd x:" + endX + " mEndTime=" + newTime + " mStartTime=" +
                            startTime + " width-x=" + (width - endX)
                )
                // The duration cap is applied last, so it wins: with startTime 0 and mDuration
                // 800, 1000 is pulled back to 800.
                if (newTime < startTime + 1000) {
                    newTime = startTime + 1000
                }
                if (newTime > mDuration) {
                    newTime = mDuration
                }
                endTime = newTime
                val listener = cutTimeListener
                if (listener != null) {
                    val preViewCutListener = listener as PreViewCutListener
                    val callback = preViewCutListener.preViewBar.callback
                    callback?.onDragMoved(DRAG_END, newTime)

                    val bar = preViewCutListener.preViewBar
                    if (bar.isTracking()) {
                        bar.seekTo(newTime)
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Maps a time to this view's x, mirrored in reverse layout; it returns 0 when there is no
     * GloblePreViewBar parent.
     */
    fun timeToX(time: Long): Float {
        if (preViewBar != null) {
            return if (isReverseLayout) {
                width - preViewBar?.timeToX(time)!!
            } else {
                preViewBar?.timeToX(time) ?: 0f
            }
        }
        return 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val v = parent
        var s: GloblePreViewBar? = null
        if (v is GloblePreViewBar) {
            s = v
        }
        // Nothing is drawn until the parent has amplitude data.
        if (s?.getAmplitudes() == null || s.getAmplitudes()?.isEmpty() == true) {
            return
        }
        //top
        canvas.drawRect(startX, 0f, endX, borderWidth, edgePaint)
        //bottom
        canvas.drawRect(
            startX,
            canvas.height.toFloat() - borderWidth,
            endX,
            canvas.height.toFloat(),
            edgePaint
        )

        //cutZone
        canvas.drawRect(startX, 0f, endX, canvas.height.toFloat(), cutZonePaint)
        // Handles sit outside the selection. In reverse layout the end bitmap is drawn at the
        // start handle and the start bitmap at the end handle, each on the outer side.
        if (isReverseLayout) {
            canvas.drawBitmap(endHandleBitmap, startX, 0f, bitmapPaint)
            canvas.drawBitmap(startHandleBitmap, endX - handleWidth, 0F, bitmapPaint)
        } else {
            canvas.drawBitmap(startHandleBitmap, startX - handleWidth, 0f, bitmapPaint)
            canvas.drawBitmap(endHandleBitmap, endX, 0f, bitmapPaint)
            DebugUtil.d(TAG, "mStart == $startX" + ",mBarWidth == $handleWidth,left == " + (startX - handleWidth) + ",mEnd == " + endX)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val v = preViewBar ?: return
        // Equal times, as when no times have been set, keep all positions from the previous
        // layout.
        if (startTime == endTime) {
            DebugUtil.e(TAG, "mStartTime equals mEndTime return")
            return
        }
        // The limits reach one handle width past the time range, so dragBy, which adds or
        // subtracts handleWidth again, puts the inner edges exactly on time 0 and mDuration.
        startEdge = v.timeToX(0) - handleWidth
        endEdge = v.timeToX(mDuration) + handleWidth
        startX = v.timeToX(startTime)
        endX = v.timeToX(endTime)
        if (isReverseLayout) {
            startEdge = width - startEdge
            endEdge = width - endEdge
            startX = width - startX
            endX = width - endX
        }
        // msPerPixel is mDuration divided by the pixel length of the full duration. For
        // example, 60000 ms over 600 px gives 100, so minClipPx = 1000 / 100 = 10 px.
        val bigDuration = BigDecimal(mDuration)
        val length = abs(v.timeToX(mDuration) - v.timeToX(0))
        val bigLength = BigDecimal(length.toLong())
        // length is cut to whole pixels, so a range under 1 px counts as zero and minClipPx keeps
        // its old value.
        if (bigLength == BigDecimal.ZERO || length.isNaN()) {
            DebugUtil.i(TAG, "bigLength is 0 or NaN and return")
            return
        }
        val bigPxDuration = bigDuration.divide(bigLength, 9, RoundingMode.DOWN)
        // This is zero when mDuration is 0, and dividing by it on the next step would throw.
        if (bigPxDuration == BigDecimal.ZERO) {
            DebugUtil.i(TAG, "bigPxDuration is 0 and return")
            return
        }
        msPerPixel = bigPxDuration.toFloat()
        minClipPx =
            if (mDuration >= 1000L) {
                val bigMinLengthDuration = BigDecimal(1000)
                bigMinLengthDuration.divide(
                    bigPxDuration,
                    9,
                    RoundingMode.HALF_UP
                ).toFloat()
            } else {
                // Under one second the minimum gap is the whole range, for example 600 px for 800
                // ms over 600 px, so neither handle can move inward.
                bigLength.toFloat()
            }
        DebugUtil.i(
            TAG, ("onLayout mStart=" + startX + " mEnd=" + endX + " mStartEdge=" +
                    startEdge + " mEndEdge=" + endEdge + " mPxDuration=" + msPerPixel) + " minClip=" + minClipPx
        )
    }

    /**
     * DOWN picks the handle, MOVE drags it, and UP or CANCEL applies the last delta and reports
     * the end; other actions are just consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                val touchX = event.x
                val touchY = event.y
                val startRect: RectF
                val endRect: RectF
                // Each hit strip is handleWidth wide on the outer side of its inner edge, matching
                // where onDraw places the bitmaps.
                if (isReverseLayout) {
                    startRect = rectForRange(startX, startX + handleWidth)
                    endRect = rectForRange(endX - handleWidth, endX)
                } else {
                    startRect = rectForRange(startX - handleWidth, startX)
                    endRect = rectForRange(endX, endX + handleWidth)
                }
                // The start strip is tested first, so it wins where the two strips overlap.
                if (startRect.contains(touchX, touchY)) {
                    dragHandle = DRAG_START
                } else if (endRect.contains(touchX, touchY)) {
                    dragHandle = DRAG_END
                } else {
                    dragHandle = DRAG_NONE
                }

                when (dragHandle) {
                    DRAG_START -> {
                        cutTimeListener?.let {
                            val preCutTimeListener = it as PreViewCutListener
                            val time = startTime
                            val direction = DRAG_START
                            val callback = preCutTimeListener.preViewBar.callback
                            callback?.onDragStart(direction, time)
                        }
                    }

                    DRAG_END -> {
                        cutTimeListener?.let {
                            val preCutTimeListener = it as PreViewCutListener
                            val time = endTime
                            val direction = DRAG_END
                            val callback = preCutTimeListener.preViewBar.callback
                            callback?.onDragStart(direction, time)
                        }
                    }

                    else -> {
                    }
                }
                DebugUtil.i(TAG, "ACTION_DOWN direction=$dragHandle")
                // Returning false for a touch outside both strips lets the gesture go elsewhere,
                // so this view gets none of that gesture's later events.
                if (dragHandle == DRAG_NONE) {
                    return false
                }
                return true
            }

            // A final delta is applied here because the last MOVE may not have reached the release
            // point.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val currX = event.x
                val densityX = currX - lastTouchX
                if (abs(densityX) > 0.0f) {
                    dragBy(densityX)
                    lastTouchX = currX
                    postInvalidateOnAnimation()
                }
                when (dragHandle) {
                    DRAG_START -> {
                        cutTimeListener?.let {
                            val preCutTimeListener = it as PreViewCutListener
                            val time = startTime
                            val direction = DRAG_START
                            val callback = preCutTimeListener.preViewBar.callback
                            callback?.onDragEnd(direction, time)
                        }
                    }

                    DRAG_END -> {
                        cutTimeListener?.let {
                            val preCutTimeListener = it as PreViewCutListener
                            val time = endTime
                            val direction = DRAG_END
                            val callback = preCutTimeListener.preViewBar.callback
                            callback?.onDragEnd(direction, time)
                        }
                    }

                    else -> {
                    }
                }
                // Cleared so that the next gesture starts with no handle.
                dragHandle = DRAG_NONE
                DebugUtil.i(TAG, "ACTION_UP direction=$dragHandle")
            }

            MotionEvent.ACTION_MOVE -> {
                DebugUtil.i(TAG, "ACTION_MOVE direction=$dragHandle")
                val currX = event.x
                val densityX = currX - lastTouchX
                if (abs(densityX) > 0.0f) {
                    dragBy(densityX)
                    lastTouchX = currX
                    postInvalidateOnAnimation()
                }
            }
        }
        return true
    }

    /**
     * Null unless the direct parent is a GloblePreViewBar.
     */
    private val preViewBar: GloblePreViewBar?
        get() = parent as? GloblePreViewBar

    /**
     * Full-height rectangle between two x values, used for the handle hit tests.
     */
    fun rectForRange(start: Float, end: Float): RectF {
        return RectF(start, 0f, end, height.toFloat())
    }

    fun setCutTimeListener(listener: CutTimeListener) {
        cutTimeListener = listener
    }

    /**
     * Read from the parent on every access, and false when there is none.
     */
    val isReverseLayout: Boolean
        get() = preViewBar?.getReverseLayout() ?: false

    /**
     * Marker type; dragBy and the touch handling cast it to PreViewCutListener.
     */
    interface CutTimeListener

    companion object {
        /**
         * These values go to the parent's callback as the drag direction.
         */
        const val DRAG_NONE = 0
        const val DRAG_START = 1
        const val DRAG_END = 2
        private const val TAG = "DragBar"
        private const val BORDER_WIDTH_DP = 2
    }
}
