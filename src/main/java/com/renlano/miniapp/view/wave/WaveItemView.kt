/*
 * Draws one slot of a waveform strip as rounded bars, animating their heights with time offsets
 * that grow with distance from the item centred in the parent. Slot 0 fills its width with
 * inactive bars, and any other slot draws one bar whose height comes from amplitudes at index
 * itemCount - curViewIndex, plus an optional mark line. Callers set itemCount, amplitudes,
 * curViewIndex, playing, curHasMark and the startTime and lastTime stamps; startTime opens an
 * entry animation window and lastTime a transition window. onDraw calls invalidate() to keep
 * drawing frames while a window is open.
 */
package com.renlano.miniapp.view.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.renlano.base.BaseApplication
import kotlin.math.pow
import waveutils.WaveHelper

class WaveItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): View(context, attrs, defStyle) {
    val wavePaint: Paint = Paint().apply {
        color = Color.parseColor("#D9000000")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }
    val inactivePaint: Paint = Paint().apply {
        color = Color.parseColor("#D9666666")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Only the mark line sets a stroke width; the other paints fill rounded rectangles.
     */
    val markLinePaint: Paint = Paint().apply {
        color = Color.parseColor("#4DE32E27")
        isAntiAlias = true
        strokeWidth = context.resources.getDimensionPixelOffset(com.renlano.common.R.dimen.dp1_5).toFloat()
    }
    /**
     * minWaveHeight replaces very quiet amplitudes, maxWaveHeight scales the amplitude ratio, and
     * markLineHeight is the mark line's length.
     */
    private val minWaveHeight: Float by lazy { WaveHelper.getItemWidth(context) }
    private val maxWaveHeight: Float by lazy { resources.getDimension(com.renlano.common.R.dimen.dp64) }
    private val markLineHeight: Float by lazy { resources.getDimension(com.renlano.common.R.dimen.dp100) }
    var itemCount = 0
    var amplitudes: List<Int> = emptyList()
    var curViewIndex = 0
    var playing: Boolean = false
    /**
     * Both are elapsedRealtime stamps; at -1 the elapsed time is uptime plus one, which normally
     * exceeds every duration, so the static branches draw.
     */
    var startTime = -1L
    var lastTime = -1L
    var curHasMark: Boolean = false

    /**
     * calcTop and calcBottom centre a bar of height f in the space above paddingBottom, e.g.
     * height 100, padding 20 and f 40 give top 20 and bottom 60.
     */
    private fun calcTop(f: Float): Float {
        return (height - f - this.paddingBottom) / 2f
    }

    private fun calcBottom(f: Float): Float {
        return ((height + f) - this.paddingBottom) / 2f
    }

    /**
     * Left edge of an item centred in the parent; throws if the parent is not a View.
     */
    private fun getCenterOffset() = (((this.parent as View).width.toFloat() - WaveHelper.getItemWidth(context)) * 0.5f)

    override fun onDraw(canvas: Canvas) {
        val centerOffset = getCenterOffset()
        // Whole items between the parent's edge and its centre, times 6 ms, e.g. offset 300 and
        // item 20 give delay 90 and total 640.
        val delay = ((centerOffset / WaveHelper.getItemWidth(context)).toLong() * 6L)
        val totalDuration = 267L + delay + 283L
        val curTime = SystemClock.elapsedRealtime()
        // Inside the entry window bars animate through getTimeOffset; afterwards static bars are
        // drawn.
        if (curTime - startTime <= totalDuration) {
            if (curViewIndex == 0) {//初始view
                val viewSize: Float = WaveHelper.getItemWidth(context)
                // Each bar spans the middle third of its item, with that third as the corner
                // radius.
                val itemHalfSize = viewSize / 3.toFloat()
                var x: Float
                if (BaseApplication.sIsRTLanguage) {//use init item size in rtl mode
                    x = 0f
                    while (x <= this.width) {
                        // RTL lays bars from x = 0 rightwards, passing each bar's centre x to
                        // getTimeOffset.
                        val intersect = WaveHelper.calcWaveHeight(getTimeOffset((x + itemHalfSize + x + viewSize - itemHalfSize) * 0.5f), itemHalfSize, viewSize * 4f)
                        canvas.drawRoundRect(x + itemHalfSize, calcTop(intersect), x + viewSize - itemHalfSize, calcBottom(intersect), itemHalfSize, itemHalfSize, inactivePaint)
                        x += viewSize
                    }
                } else {//use init item size in ltr mode
                    x = this.width.toFloat()
                    while (x >= 0f) {
                        // LTR lays bars from the right edge leftwards, passing getCenterOffset()
                        // minus the bar's centre x.
                        val intersect = WaveHelper.calcWaveHeight(getTimeOffset(getCenterOffset()-((x - itemHalfSize + x - viewSize + itemHalfSize) * 0.5f)), itemHalfSize, viewSize * 4f)
                        canvas.drawRoundRect(x - itemHalfSize, calcTop(intersect), x - viewSize + itemHalfSize, calcBottom(intersect), itemHalfSize, itemHalfSize, inactivePaint)
                        x -= viewSize
                    }
                }
                // Calling invalidate() from onDraw schedules the next frame until the entry window
                // ends.
                invalidate()
            } else {//以下为更新view动画
                //init item size
                val viewSize: Float = WaveHelper.getItemWidth(context)
                val itemRadius = viewSize / 3.toFloat() //上下圆角
                // Distance, in parent coordinates, between the centred item and this view's
                // middle, with the sign flipped for RTL.
                val centerPointDistanceToRangeCenter: Float = if (BaseApplication.sIsRTLanguage) {
                    centerOffset - ((this.right + this.left) * 0.5f)
                } else {
                    ((this.right + this.left) * 0.5f) - centerOffset
                }
                val intersect =
                    WaveHelper.calcWaveHeight(getTimeOffset(centerPointDistanceToRangeCenter), itemRadius, viewSize * 4f)

                canvas.drawRoundRect(itemRadius, calcTop(intersect), this.width-itemRadius, calcBottom(intersect), itemRadius, itemRadius, inactivePaint)
                invalidate()
            }
        } else {
            if (curViewIndex == 0) { //初始view
                val viewSize: Float = WaveHelper.getItemWidth(context)
                val itemHalfSize = viewSize / 3.toFloat() //上下圆角
                // After the entry window every slot-0 bar rests at viewSize/3.
                val intersect = itemHalfSize
                val top = calcTop(intersect)
                val bottom = calcBottom(intersect)
                var x: Float
                if (BaseApplication.sIsRTLanguage) {
                    x = 0f
                    while (x <= this.width) {
                        canvas.drawRoundRect(
                            x + itemHalfSize, top, x + viewSize - itemHalfSize, bottom, itemHalfSize, itemHalfSize, inactivePaint
                        )
                        x += viewSize
                    }
                } else {
                    x = this.width.toFloat()
                    while (x >= 0f) {
                        canvas.drawRoundRect(
                            x - itemHalfSize, top, x - viewSize + itemHalfSize, bottom, itemHalfSize, itemHalfSize, inactivePaint
                        )
                        x -= viewSize
                    }
                }
            } else {
                //init item size
                val viewSize: Float = WaveHelper.getItemWidth(context)
                val intersect = viewSize / 3.toFloat()
                // Slot 1 reads the last sample, e.g. itemCount 50 and curViewIndex 1 give index
                // 49.
                val index = itemCount - 1 - (curViewIndex - 1)
                if (amplitudes.isNotEmpty() && index in amplitudes.indices) {
                    //取[index-1,index]的平均值
                    val curAmpRawValue = ((amplitudes.getOrNull(index - 1) ?: 0) + (amplitudes.getOrNull(index) ?: 0)) / 2
                    val centerPointDistanceToRangeCenter = if (BaseApplication.sIsRTLanguage) {
                        this.right.toFloat() - getCenterOffset()
                    } else {
                        getCenterOffset() - this.left.toFloat()
                    }
                    /**
                     * 计算右上下边角位置距离当前占比
                     */
                    var timeRatio = centerPointDistanceToRangeCenter / (viewSize * 10f)
                    val totalDuration = 300L + ((getCenterOffset() / WaveHelper.getItemWidth(context)).toLong() * 6L) //外层总动画时长
                    val isAccordWithTransitionTime = (SystemClock.elapsedRealtime() - lastTime <= totalDuration)
                    val isAccordWithRange = timeRatio <= 1f
                    timeRatio = timeRatio.coerceIn(0f, 1f)
                    /**
                     * 当前宽度可占比值
                     */
                    val curRatio = (curAmpRawValue / 32768f).coerceIn(0f, 1f)
                    var curMaxHeight = maxWaveHeight * curRatio
                    if (curMaxHeight < maxWaveHeight * 0.35f) {
                        if (curMaxHeight >= maxWaveHeight * 0.1f) { //10%~25%之间放大3倍
                            if (curMaxHeight < maxWaveHeight * 0.25f) {
                                curMaxHeight *= 3f
                            }
                        } else { //低于10%时放大2倍
                            curMaxHeight *= 2f
                        }
                    }
                    // Heights at or below 25/160 of the maximum (10 when the maximum is 64) drop
                    // to minWaveHeight, and the result is never below one item width.
                    if (curMaxHeight <= (maxWaveHeight * 25f / 160)) {
                        curMaxHeight = minWaveHeight
                    }
                    if (curMaxHeight < viewSize) {
                        curMaxHeight = viewSize
                    }
                    // During the transition window timeRatio counts down from lastTime instead,
                    // e.g. total 390, delay 90 and 100 ms elapsed give (390 - 190) / 390 ≈ 0.51.
                    if (isAccordWithTransitionTime) {
                        val totalDurationFloat =
                            (((getCenterOffset() / WaveHelper.getItemWidth(context)).toLong() * 6f) + 300f) //外层动画总时长
                        //外层总时长 - 内层循环总时长 计算出空闲时间, 根据空闲时间倒计时控制当前动画的开启进度
                        val leftTimeRatio = (totalDurationFloat - ((SystemClock.elapsedRealtime() - lastTime) + (((getCenterOffset() / WaveHelper.getItemWidth(context)).toLong() * 6f))))
                                .div(totalDurationFloat)
                        timeRatio = leftTimeRatio.let { if (it > 1f) 1f else it }.let { if (it < 0f) 0f else it }
                    }
                    // y falls from 1 at ratio 0 to about 0.001 at ratio 1, so r settles near 1 and
                    // the bar ends at curMaxHeight.
                    val y: Float = 2f.pow(-10 * timeRatio) //指数衰减
                    val r = (y * kotlin.math.sin((timeRatio - 0.21212122f) * 4.71238898038469 / 0.7f) + 1).toFloat()   //衰减的正弦振荡
                    val floatValue: Float = curMaxHeight * r
                    // Dips of the oscillation never shrink the bar below viewSize/3.
                    val curItemDrawSize = if (floatValue < intersect)  /*最小高度*/ intersect else floatValue
                    canvas.drawRoundRect(intersect, calcTop(curItemDrawSize), width-intersect, calcBottom(curItemDrawSize), intersect, intersect, wavePaint)
                    //draw mark line
                    if (curHasMark)
                        canvas.drawLine(intersect, 0f, intersect, markLineHeight, markLinePaint)
                    // A playing slot keeps drawing while within ten items of the centre, a paused
                    // one only during the transition window.
                    if ((playing && isAccordWithRange) || (!playing && isAccordWithTransitionTime)) {
                        invalidate()
                    }
                } else {
                    // Slots with no sample at their index draw a minimum-height inactive bar.
                    canvas.drawRoundRect(intersect, calcTop(intersect), width-intersect, calcBottom(intersect), intersect, intersect, inactivePaint)
                }
            }
        }
    }

    /**
     * Elapsed time since startTime plus 6 ms per whole item between offset and the centre offset,
     * e.g. 55 px away with 20 px items adds 12 ms.
     */
    fun getTimeOffset(offset: Float): Long {
        val data: Int = if (offset < getCenterOffset()) {
            ((getCenterOffset()-offset) / WaveHelper.getItemWidth(context)).toInt()
        } else {
            ((offset - getCenterOffset()) / WaveHelper.getItemWidth(context)).toInt()
        }
        //每格waveItemView动画时长为6ms
        return (SystemClock.elapsedRealtime() - startTime) +
                (data * 6L)
    }
}
