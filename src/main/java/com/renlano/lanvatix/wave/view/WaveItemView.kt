package com.renlano.lanvatix.wave.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlano.common.databean.markdata.MarkDataBean
import kotlin.math.abs
import kotlin.math.max

/**
 * One slot of the wave: [WaveRecyclerView.ITEM_MILLIS] of the record. Draws a bar per amplitude
 * (played part darker), the time in whole seconds at its left edge, and a flag per mark; a tap on
 * a flag reports the mark.
 */
open class WaveItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnMarkClickListener {
        fun onMarkClick(markDataBean: MarkDataBean)
    }

    /**
     * Slot index: this view shows [index] * ITEM_MILLIS up to the next slot.
     */
    var index = 0
    var totalTime = 0L
    var playedTime = 0L
    var marks: List<MarkDataBean>? = null

    private var amplitudes: List<Int>? = null
    private var decodedAmplitudes: List<Int>? = null
    private var markClickListener: OnMarkClickListener? = null

    private val density = context.resources.displayMetrics.density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xE0, 0x40, 0x40) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = 10 * density
    }

    fun setAmplitudes(list: List<Int>?) {
        amplitudes = list
        invalidate()
    }

    fun setDecodedAmplitudeList(list: List<Int>?) {
        decodedAmplitudes = list
        invalidate()
    }

    fun setMarkOnClickListener(listener: OnMarkClickListener?) {
        markClickListener = listener
    }

    private fun startTime(): Long = index * WaveRecyclerView.ITEM_MILLIS

    private fun xOf(time: Long): Float = (time - startTime()) * width.toFloat() / WaveRecyclerView.ITEM_MILLIS

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val list = decodedAmplitudes?.takeIf { it.isNotEmpty() } ?: amplitudes
        val centerY = height / 2f
        val markArea = 14 * density
        val maxBar = (height - markArea) / 2f
        val window = WaveRecyclerView.AMPLITUDE_MILLIS
        val start = startTime()
        if (list != null) {
            var i = (start / window).toInt()
            val barWidth = (width.toFloat() * window / WaveRecyclerView.ITEM_MILLIS * 0.6f).coerceAtLeast(1f)
            while (i < list.size && i * window < start + WaveRecyclerView.ITEM_MILLIS) {
                val time = i * window
                val barHalf = (list[i].coerceIn(0, MAX_AMPLITUDE) / MAX_AMPLITUDE.toFloat() * maxBar).coerceAtLeast(density)
                val x = xOf(time)
                canvas.drawRect(x, centerY + markArea / 2 - barHalf, x + barWidth, centerY + markArea / 2 + barHalf,
                    if (time < playedTime) playedPaint else barPaint)
                i++
            }
        }
        if (totalTime <= 0 || start <= totalTime) {
            canvas.drawText((start / 1000).toString() + "s", 2 * density, height - 2 * density, textPaint)
        }
        drawMarks(canvas)
    }

    /**
     * Draws within the slot's bounds, the part of a flag past an edge being the neighbour's to
     * draw; the first slot also draws the left half of a flag at 0 s, before the wave's start.
     */
    override fun draw(canvas: Canvas) {
        val saved = canvas.save()
        canvas.clipRect(if (index == 0) -flagReach() else 0f, 0f, width.toFloat(), height.toFloat())
        super.draw(canvas)
        canvas.restoreToCount(saved)
    }

    private fun flagReach(): Float = MARK_AREA_DP * density / 3

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = markClickListener ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP && event.y <= 20 * density) {
            val hit = marks?.firstOrNull { mark ->
                !TextUtils.isEmpty(mark.pictureFilePath) && abs(xOf(mark.timeInMills) - event.x) <= 12 * density
            }
            if (hit != null) {
                listener.onMarkClick(hit)
                return true
            }
        }
        return event.action == MotionEvent.ACTION_DOWN && event.y <= 20 * density || super.onTouchEvent(event)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    // The members below draw the wave the way the recorder's item view does: one bar per
    // amplitude (every AMPLITUDE_MILLIS, lineSpace apart), bars past the wave's middle line
    // (timeLineX) stand as short static lines.

    /**
     * Pixels per millisecond of the record: the item width over [WaveRecyclerView.ITEM_MILLIS].
     */
    var pixelPerMs = (WaveRecyclerView.ITEM_WIDTH_DP * density).toInt() / WaveRecyclerView.ITEM_MILLIS.toFloat()
        protected set
    var lineSpace = pixelPerMs * WaveRecyclerView.AMPLITUDE_MILLIS
        protected set
    var amplitudeWidth = max(1f, lineSpace / 2)
        protected set

    /**
     * Height of a line that stands for a slot without sound.
     */
    var defaultAmplitude = 2 * density
        protected set
    val amplitudePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val staticLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var highlightPaint: Paint? = null
        protected set

    private var enhanceRecording = false
    private var basicInfoInitialized = false
    private var maxAmplitudeList: List<Int>? = null
    private var maxAmplitudeCount = 0
    private var maxAmplitudeValue = 0

    val viewIndex: Int
        get() = index

    val lineEnhanceRecording: Boolean
        get() = enhanceRecording

    val screenWidth: Int
        get() = resources.displayMetrics.widthPixels

    /**
     * Number of items of the wave this view is in.
     */
    val totalCount: Int
        get() = (parent as? RecyclerView)?.adapter?.itemCount ?: 0

    /**
     * Window x of the wave's middle line, which marks the current time.
     */
    val timeLineX: Float
        get() {
            val wave = parent as? View ?: return screenWidth / 2f
            val location = intArrayOf(0, 0)
            wave.getLocationInWindow(location)
            return location[0] + wave.width / 2f
        }

    /**
     * x in this view where the record ends (the total time, or the last amplitude while recording).
     */
    val lastItemEndX: Float
        get() {
            val end = if (totalTime > 0) totalTime else getAmplitudes().size * WaveRecyclerView.AMPLITUDE_MILLIS
            return (end - startTime()) * pixelPerMs
        }

    val highlightTop: Float
        get() = MARK_AREA_DP * density

    val highlightBottom: Float
        get() = height.toFloat()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? ViewGroup)?.clipChildren = false
        if (!basicInfoInitialized) {
            basicInfoInitialized = true
            initBasicInfo(context)
            initPaint(context)
        }
    }

    open fun initBasicInfo(context: Context) {
        val itemWidth = (parent as? WaveRecyclerView)?.itemWidth
            ?: (WaveRecyclerView.ITEM_WIDTH_DP * context.resources.displayMetrics.density).toInt()
        pixelPerMs = itemWidth / WaveRecyclerView.ITEM_MILLIS.toFloat()
        lineSpace = pixelPerMs * WaveRecyclerView.AMPLITUDE_MILLIS
        amplitudeWidth = max(1f, lineSpace / 2)
        defaultAmplitude = 2 * context.resources.displayMetrics.density
    }

    open fun initPaint(context: Context) {
        amplitudePaint.style = Paint.Style.FILL
        staticLinePaint.apply {
            strokeCap = Paint.Cap.ROUND
            strokeWidth = amplitudeWidth
        }
        highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        updatePaintColor()
    }

    open fun updatePaintColor() {
        amplitudePaint.color = playedPaint.color
        staticLinePaint.color = barPaint.color
        highlightPaint?.color = Color.argb(0x33, 0xE0, 0x40, 0x40)
        invalidate()
    }

    fun setLineEnhanceRecording(enhance: Boolean) {
        enhanceRecording = enhance
        invalidate()
    }

    fun getAmplitudes(): List<Int> = amplitudes ?: emptyList()

    fun isReverseLayout(): Boolean =
        ((parent as? RecyclerView)?.layoutManager as? LinearLayoutManager)?.reverseLayout == true

    /**
     * Index of the first amplitude that falls in this view.
     */
    fun calculateStartIndex(): Int =
        ((startTime() + WaveRecyclerView.AMPLITUDE_MILLIS - 1) / WaveRecyclerView.AMPLITUDE_MILLIS).toInt()

    /**
     * x in this view of the amplitude at [amplitudeIndex].
     */
    fun calculateCanvasX(amplitudeIndex: Int): Float =
        (amplitudeIndex * WaveRecyclerView.AMPLITUDE_MILLIS - startTime()) * pixelPerMs

    /**
     * Bar height for the mean of two neighbouring amplitudes, scaled by the wave's maximum
     * (WaveRecyclerView.getMaxAmplitude of the loudest amplitude so far).
     */
    fun calculateWaveHeight(previous: Int, next: Int): Float {
        val amplitude = (previous + next) / 2
        val max = (parent as? WaveRecyclerView)?.getMaxAmplitude(loudestAmplitude()) ?: 0
        val scale = if (max > 0) max else MAX_AMPLITUDE
        val maxHeight = height - MARK_AREA_DP * density
        return max(defaultAmplitude, amplitude.coerceIn(0, scale) / scale.toFloat() * maxHeight)
    }

    private fun loudestAmplitude(): Int {
        val list = getAmplitudes()
        if (list !== maxAmplitudeList || list.size < maxAmplitudeCount) {
            maxAmplitudeList = list
            maxAmplitudeCount = 0
            maxAmplitudeValue = 0
        }
        for (i in maxAmplitudeCount until list.size) {
            maxAmplitudeValue = max(maxAmplitudeValue, list[i])
        }
        maxAmplitudeCount = list.size
        return maxAmplitudeValue
    }

    fun getWaveTop(waveHeight: Float): Float = waveCenterY() - waveHeight / 2

    fun getWaveBottom(waveHeight: Float): Float = waveCenterY() + waveHeight / 2

    private fun waveCenterY(): Float = (height + MARK_AREA_DP * density) / 2f

    /**
     * A short line at [x] (mirrored from [width] in reverse layout) for a slot without sound.
     */
    fun drawEmptyLine(canvas: Canvas, isReverse: Boolean, x: Float, width: Int) {
        val lineX = if (isReverse) width - x else x
        canvas.drawLine(lineX, getWaveTop(defaultAmplitude), lineX, getWaveBottom(defaultAmplitude), staticLinePaint)
    }

    /**
     * The seconds at the left edge of this view.
     */
    fun drawRuler(canvas: Canvas) {
        val start = startTime()
        if (totalTime <= 0 || start <= totalTime) {
            canvas.drawText((start / 1000).toString() + "s", 2 * density, height - 2 * density, textPaint)
        }
    }

    /**
     * A flag for every mark whose head reaches into this slot, also from the slot before or after.
     */
    fun drawMarks(canvas: Canvas) {
        val markArea = MARK_AREA_DP * density
        marks?.forEach { mark ->
            val x = xOf(mark.timeInMills)
            if (x + flagReach() > 0 && x - flagReach() < width) {
                canvas.drawRect(x - density / 2, 0f, x + density / 2, height.toFloat(), markPaint)
                canvas.drawCircle(x, markArea / 2, flagReach(), markPaint)
            }
        }
    }

    /**
     * Bars of every amplitude in this view, static lines where none is yet.
     */
    fun drawFirstItem(canvas: Canvas) {
        val list = getAmplitudes()
        val reverse = isReverseLayout()
        var i = calculateStartIndex()
        var x = calculateCanvasX(i)
        while (x <= width) {
            if (i < list.size) {
                val waveHeight = calculateWaveHeight(if (i > 0) list[i - 1] else 0, list[i])
                val left = if (reverse) width - x - amplitudeWidth else x
                canvas.drawRoundRect(left, getWaveTop(waveHeight), left + amplitudeWidth, getWaveBottom(waveHeight),
                    amplitudeWidth, amplitudeWidth, amplitudePaint)
            } else {
                drawEmptyLine(canvas, reverse, x, width)
            }
            i++
            x += lineSpace
        }
    }

    open fun drawAmplitude(canvas: Canvas) {
        drawFirstItem(canvas)
    }

    companion object {
        private const val MAX_AMPLITUDE = 32767
        private const val MARK_AREA_DP = 14
    }
}
