/*
 * Draws one page of the recording waveform ruler, and on each frame it draws an entry animation, a
 * row of placeholder lines or the live amplitude bars. onDraw steps through animationState: while
 * mIsDrawStartAnimation is set, drawEnterAnimation runs, and once TOTAL_TIME has passed it
 * switches the state to static lines and clears the flag. After that, amplitudes and marks are
 * drawn. drawAmplitude compares each bar's window x with timeLineX: slots on the unrecorded side
 * are drawn empty, and bars within animationRange of the line grow through the elastic
 * interpolator. lastDrawnX and lastIndex carry the previous highlight edge from one
 * drawLastHighlight call to the next, so the next strip's edge can be moved by one pixel.
 */
package com.renlano.record.views.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import app.anim.ElasticInterpolator
import app.anim.Interpolators
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.record.R.dimen
import com.renlano.lanvatix.R.color
import com.renlano.lanvatix.wave.view.WaveItemView

internal class RecorderWaveItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    WaveItemView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        private const val TAG = "RecorderWaveItemView"

        // INIT means no animation frame has run yet, and onDraw's else branch moves it to
        // ROUND_DRAW on the first animated frame. drawAmplitude sets AMPLITUDE_DRAW every time it
        // has samples to draw.
        private const val ANIMATION_STATE_INIT = -1
        private const val ANIMATION_STATE_ROUND_DRAW = 1
        private const val ANIMATION_STATE_LINE_DRAW = 2
        private const val ANIMATION_STATE_AMPLITUDE_DRAW = 3

        // Times are in milliseconds from each line's delayed start, except TOTAL_TIME, which is
        // measured from doEnterAnimationTimeMillis. Alphas use the Paint scale of 0 to 255.
        private const val ROUND_SHOW_TIME = 400f
        private const val LINE_SHOW_TIME = 500f
        private const val TOTAL_TIME = 850f
        private const val ROUND_MAX_ALPHA = 102
        private const val LINE_DEFAULT_ALPHA = 51
    }

    private var interpolator: ElasticInterpolator? = null

    /**
     * Wall-clock start of the enter animation, compared against System.currentTimeMillis() on
     * every animated frame.
     */
    var doEnterAnimationTimeMillis: Long = 0
    private var animationState = ANIMATION_STATE_INIT
    var mIsDrawStartAnimation = false
    private var enterAnimator: Interpolators? = null

    // 高亮显示范围
    private var animationRange = 0f

    private var enterAnimationColor: Int = 0

    // 入场动画画笔
    private var linePaint: Paint? = null

    /**
     * These are only defaults in pixels, and initBasicInfo replaces them with dimension resources
     * before drawing.
     */
    private var minLength = 2
    private var maxLength = 16

    // 是否正在录音
    var mIsRecording = false

    /**
     * End x of the last highlight strip drawn. 0 counts as "nothing drawn yet" and turns off the
     * one-pixel edge adjustment.
     */
    private var lastDrawnX = 0f

    private var lastIndex = 0

    override fun initBasicInfo(context: Context) {
        super.initBasicInfo(context)
        // 600 ms of timeline converted to pixels; for example, 0.1 px/ms gives a 60 px band next
        // to the time line in which bars animate.
        animationRange = pixelPerMs * 600
        minLength = context.resources.getDimensionPixelOffset(R.dimen.dp1)
        maxLength = context.resources.getDimensionPixelOffset(dimen.dp4)
        enterAnimator = Interpolators()
        interpolator = ElasticInterpolator()
    }

    override fun initPaint(context: Context) {
        super.initPaint(context)
        enterAnimationColor = context.getColor(color.wave_enter_animation_color)
        linePaint = Paint()
        linePaint?.apply {
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            color = enterAnimationColor
            // Enter-animation lines use the bar width, so they line up with the amplitude bars
            // that replace them.
            strokeWidth = amplitudeWidth
        }
    }

    /**
     * A null list or an exception both give 0, so callers treat a failed read as an empty
     * waveform.
     */
    private fun getAmplitudeSize(): Int {
        var amplitudes = 0
        try {
            amplitudes = getAmplitudes()?.size ?: 0
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getAmplitudeItem error ", e)
        }
        return amplitudes
    }

    /**
     * An out-of-range index is logged and read as amplitude 0, so the bar is still drawn, with
     * zero height.
     */
    private fun getAmplitudeAt(index: Int): Int {
        var ampl = 0
        try {
            ampl = getAmplitudes()[index].toInt()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getAmplitudeItem error ", e)
        }
        return ampl
    }

    /**
     * Walks the slots from calculateStartIndex, advancing canvasX by lineSpace until it passes the
     * view width; index only advances when a sample is actually consumed.
     */
    override fun drawAmplitude(canvas: Canvas) {
        val amplitudes = getAmplitudes()
        if (amplitudes.isNullOrEmpty()) {
            return
        }
        animationState = ANIMATION_STATE_AMPLITUDE_DRAW
        if (viewIndex == 0) {
            drawFirstItem(canvas)
        } else {
            val width = width
            val wI = intArrayOf(0, 0)
            var index = calculateStartIndex()
            var canvasX = calculateCanvasX(index)
            var previousAId = 0
            var score = 0f
            while (canvasX <= width.toFloat()) {
                // 获取相对坐标
                getLocationInWindow(wI)
                // In reverse layout, x is measured from the right edge (width - canvasX). For
                // example, wI[0]=100, width=500 and canvasX=40 give xInScreen=560, which is drawn
                // empty if timeLineX is 600.
                val isScroll = isReverseLayout()
                if (index < getAmplitudeSize()) {
                    val shouldDraw: Boolean
                    if (isScroll) {
                        val xInScreen = wI[0] + width - canvasX
                        if (xInScreen < timeLineX) {
                            // index is not incremented here, so the same sample is tried again at
                            // the next slot.
                            drawEmptyLine(canvas, true, canvasX, width)
                            canvasX += lineSpace
                            continue
                        }
                        shouldDraw = xInScreen <= timeLineX + animationRange
                    } else {
                        val xInScreen = wI[0] + canvasX
                        if (xInScreen > timeLineX) {
                            drawEmptyLine(canvas, false, canvasX, width)
                            canvasX += lineSpace
                            continue
                        }
                        shouldDraw = xInScreen >= timeLineX - animationRange
                    }
                    // 得到相邻幅值
                    var nextAId = 0
                    if (index < getAmplitudeSize()) {
                        // The previous and current samples are passed together to
                        // calculateWaveHeight; index 0 has no predecessor and uses 0.
                        previousAId = if (index - 1 >= 0) getAmplitudeAt(index - 1) else 0
                        nextAId = getAmplitudeAt(index)
                    }
                    index++
                    if (shouldDraw) {
                        // progress is the distance from the time line divided by animationRange,
                        // clamped to [0,1]. For example, 30 px past the line with a 60 px range
                        // gives 0.5, so the height is getInterpolation(0.5) times the full height.
                        var progress = if (isScroll) {
                            (wI[0] + width - canvasX - timeLineX) / animationRange
                        } else {
                            (timeLineX - wI[0] - canvasX) / animationRange
                        }
                        if (progress < 0) {
                            progress = 0f
                        }
                        if (progress > 1) {
                            progress = 1f
                        }
                        interpolator?.run {
                            score = getInterpolation(progress) *
                                    calculateWaveHeight(previousAId, nextAId)
                        }
                    } else {
                        score = calculateWaveHeight(previousAId, nextAId)
                    }
                    val y1 = getWaveTop(score)
                    val y2 = getWaveBottom(score)
                    // 根据布局方向计算起止坐标
                    val offset = amplitudeWidth
                    var stepStartX = canvasX + offset
                    var stepStartX2 = if (isScroll) (width - canvasX) else canvasX
                    stepStartX = if (isScroll) stepStartX2 - offset else stepStartX
                    val stopX = Math.ceil(stepStartX.toDouble()).toFloat()
                    stepStartX2 = Math.ceil(stepStartX2.toDouble()).toFloat()
                    val realStartX = stopX
                    var realStopX = true
                    // On the last page, a bar beyond the end (past lastItemEndX, or before
                    // timeLineX when reversed) is still drawn. realStopX=false skips the normal
                    // advance at the bottom of the loop, and canvasX moves here only when
                    // lastItemEndX > 0.
                    if (viewIndex == totalCount - 1) {
                        // 最后一项超出末尾时不再重复前移
                        val isOutOfEnd = if (isScroll) stopX < timeLineX else stopX > lastItemEndX
                        if (isOutOfEnd) {
                            if (lastItemEndX > 0) {
                                canvasX += lineSpace
                            }
                            realStopX = false
                        }
                    }
                    canvas.drawRoundRect(
                        stepStartX2, y1.toFloat(), realStartX, y2.toFloat(),
                        amplitudeWidth, amplitudeWidth, amplitudePaint
                    )
                    // In enhanced mode, a highlight strip covers the whole lineSpace slot, between
                    // highlightTop and highlightBottom, rather than just the bar width.
                    if (lineEnhanceRecording) {
                        var stepStartX3 = canvasX + lineSpace
                        stepStartX2 = if (isScroll) (width - canvasX) else canvasX
                        stepStartX3 = if (isScroll) stepStartX2 - lineSpace else stepStartX3
                        val startX = Math.ceil(stepStartX2.toDouble()).toFloat()
                        var stopX2 = Math.ceil(stepStartX3.toDouble()).toFloat()
                        if (viewIndex == totalCount - 1) {
                            if (isScroll) {
                                if (stopX2 > timeLineX) {
                                    var startX2 = startX
                                    // If an earlier strip ended at a different x than this one
                                    // starts, the start moves one pixel right; lastDrawnX of 0
                                    // skips this.
                                    if (lastDrawnX != 0f && lastDrawnX != startX2) {
                                        startX2 += 1
                                    }
                                    drawLastHighlight(canvas, startX2, stopX2)
                                }
                            } else {
                                if (stopX2 <= lastItemEndX) {
                                    var startX2 = startX
                                    if (viewIndex > 2 && lastDrawnX != 0f && lastDrawnX != startX2) {
                                        startX2 += 1
                                    }
                                    drawLastHighlight(canvas, startX2, stopX2)
                                }
                            }
                        } else {
                            var startX2 = startX
                            if (isScroll) {
                                if (lastDrawnX != 0f && lastDrawnX != startX2) {
                                    // On a non-last reversed page that is not the page that drew
                                    // last, the end is pulled in by one pixel instead of moving
                                    // the start, but only when viewIndex > 2.
                                    if (viewIndex > 2 && lastIndex != viewIndex) {
                                        stopX2 -= 1
                                    } else {
                                        startX2 += 1
                                    }
                                }
                                drawLastHighlight(canvas, startX2, stopX2)
                            } else {
                                if (viewIndex > 2 && lastDrawnX != 0f && lastDrawnX != startX2) {
                                    startX2 += 1
                                }
                                drawLastHighlight(canvas, startX2, stopX2)
                            }
                        }
                    }
                    if (realStopX)
                        canvasX += lineSpace
                } else {
                    drawEmptyLine(canvas, isScroll, canvasX, width)
                    canvasX += lineSpace
                }
            }
            // 录音中且即将到达时间线时
            if (mIsRecording && (timeLineX - wI[0] - width) <= animationRange) {
                invalidate()
            }
        }
    }

    /**
     * Besides drawing, this records the strip's end x and the page index that the next strip's
     * one-pixel adjustment compares against.
     */
    private fun drawLastHighlight(canvas: Canvas, x: Float, last: Float) {
        highlightPaint?.run {
            canvas.drawRect(x, highlightTop, last, highlightBottom, this)
        }
        lastDrawnX = last
        lastIndex = viewIndex
    }

    /**
     * Each line's start is delayed by its position. Left of the time line, the delay is 450 ms
     * times (width - x)/width, so lines further right start sooner. Right of it, the delay is 400
     * ms times the distance past the line divided by timeLineX; for example, a line at
     * 1.5×timeLineX waits 200 ms. Lines are drawn only up to screenWidth.
     */
    private fun drawEnterAnimation(canvas: Canvas) {
        val width = width
        var canvasStartX = calculateCanvasX(calculateStartIndex())
        if (canvasStartX > screenWidth) {
            return
        }
        val wI = intArrayOf(0, 0)
        getLocationInWindow(wI)
        var moved: Float = 0f
        var alpha: Int = 0
        while (canvasStartX <= width) {
            if ((wI[0] + canvasStartX) > screenWidth) {
                break
            }
            val delay: Float
            val percent: Float
            if (wI[0] + canvasStartX < timeLineX) {
                // 时间线左侧，倒序延迟加载
                val xInScreen = width.toFloat() - canvasStartX
                percent = xInScreen / width.toFloat()
                delay = 450f
            } else {
                // 时间线右侧，顺序延迟加载
                val xInScreen = wI[0] + canvasStartX
                percent = (xInScreen - timeLineX) / timeLineX.toFloat()
                delay = 400f
            }
            val lineProgressTime = System.currentTimeMillis() - doEnterAnimationTimeMillis -
                    delay * percent

            // A line whose delay has not yet elapsed is left undrawn on this frame.
            if (lineProgressTime < 0) {
                canvasStartX += lineSpace
                continue
            }

            // For the first 267 ms, the height rises to maxLength+minLength and alpha rises to
            // ROUND_MAX_ALPHA. Both then fall until ROUND_SHOW_TIME: height toward minLength, and
            // alpha from 2×LINE_DEFAULT_ALPHA down to LINE_DEFAULT_ALPHA. At 267 ms both sides
            // give alpha 102, so there is no jump.
            if (lineProgressTime <= ROUND_SHOW_TIME) {
                enterAnimator?.run {
                    val minAmplitude = minLength
                    val planAmplitude = maxLength
                    val linePrecentTime = lineProgressTime
                    val lineAnimationTime = 267f
                    // 线出现后改变的高度
                    moved = (if (linePrecentTime <= lineAnimationTime) {
                        heightInInterpolator.getInterpolation(linePrecentTime / lineAnimationTime)
                    } else {
                        1 - heightOutInterpolator.getInterpolation(
                            (linePrecentTime - lineAnimationTime) /
                                    (ROUND_SHOW_TIME - lineAnimationTime)
                        )
                    }) * planAmplitude + minAmplitude // 线出现后的移动范围
                    // 线出现后的透明度变化
                    if (linePrecentTime <= lineAnimationTime) {
                        alpha = (alphaInInterpolator.getInterpolation(
                            linePrecentTime / lineAnimationTime
                        ) * ROUND_MAX_ALPHA).toInt()
                    } else if (linePrecentTime <= LINE_SHOW_TIME) {
                        alpha = ((1 - alphaOutInterpolator.getInterpolation(
                            (linePrecentTime - lineAnimationTime) /
                                    (ROUND_SHOW_TIME - lineAnimationTime)
                        )) * LINE_DEFAULT_ALPHA + LINE_DEFAULT_ALPHA).toInt()
                    } else {
                        alpha = LINE_DEFAULT_ALPHA
                    }
                }
            } else {
                // Once its rise and fall are over, a line rests at minLength height and default
                // alpha until the animation ends.
                moved = minLength.toFloat()
                alpha = LINE_DEFAULT_ALPHA
            }
            val y1 = getWaveTop(moved)
            val y2 = getWaveBottom(moved)
            // Start and end share one x, so this draws a vertical stroke whose ends are rounded by
            // linePaint's cap.
            val stopX = Math.ceil(canvasStartX.toDouble()).toFloat()
            val realStartX = stopX
            linePaint?.apply {
                setAlpha(alpha)
                canvas.drawLine(stopX, y1.toFloat(), realStartX, y2.toFloat(), this)
            }
            canvasStartX += lineSpace
        }
        // 出现延时动画结束
        if (System.currentTimeMillis() - doEnterAnimationTimeMillis > TOTAL_TIME) {
            animationState = ANIMATION_STATE_LINE_DRAW
            mIsDrawStartAnimation = false
        }
        invalidate()
    }

    /**
     * Draws only while there are no samples: vertical defaultAmplitude lines every lineSpace from
     * x=0, repeating each frame. Once samples exist, drawAmplitude changes the state and this path
     * stops.
     */
    private fun drawStaticLines(canvas: Canvas) {
        val amplitudes = getAmplitudes()
        if (amplitudes.isNullOrEmpty()) {
            val width = width.toFloat()
            var linePointX = 0f
            val wI = intArrayOf(0, 0)
            getLocationInWindow(wI)
            if (wI[0] > screenWidth) {
                return
            }
            while (linePointX <= width) {
                canvas.drawLine(linePointX,
                    getWaveTop(defaultAmplitude).toFloat(),
                    linePointX,
                    getWaveBottom(defaultAmplitude).toFloat(),
                    staticLinePaint)
                linePointX += lineSpace
            }
            invalidate()
        }
    }

    /**
     * The ruler is always drawn first. While the start animation flag is set, nothing else
     * follows. Otherwise static lines may be drawn, then amplitudes and marks on top of them.
     */
    override fun onDraw(canvas: Canvas) {
        drawRuler(canvas)
        var isDrawAnimation = false
        if (mIsDrawStartAnimation) {
            when (animationState) {
                ANIMATION_STATE_ROUND_DRAW -> drawEnterAnimation(canvas)
                ANIMATION_STATE_LINE_DRAW -> drawStaticLines(canvas)
                else -> {
                    animationState = ANIMATION_STATE_ROUND_DRAW
                    drawEnterAnimation(canvas)
                }
            }
            isDrawAnimation = true
        } else if (animationState == ANIMATION_STATE_LINE_DRAW) {
            drawStaticLines(canvas)
        }
        if (isDrawAnimation) return
        drawAmplitude(canvas)
        drawMarks(canvas)
    }

    /**
     * The enter-animation colour is refreshed before super, so linePaint follows theme changes
     * just like the other paints.
     */
    override fun updatePaintColor() {
        enterAnimationColor = context.getColor(color.wave_enter_animation_color)
        linePaint?.let {
            it.color = enterAnimationColor
        }
        super.updatePaintColor()
    }
}
