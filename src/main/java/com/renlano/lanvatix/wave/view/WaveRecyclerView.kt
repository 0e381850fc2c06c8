package com.renlano.lanvatix.wave.view

import adapter.WaveMarkAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import wavesize.WaveSizeUtil
import com.renlano.common.databean.markdata.MarkDataBean
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

/**
 * Horizontal wave of a record: one item per [ITEM_MILLIS], the selected time under a line in the
 * middle. The user can drag the wave; when a drag settles, [onSelectTimeListener] gets the time
 * under the line and [dragListener] is told.
 */
open class WaveRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    interface OnDragListener {
        fun onDragged()
    }

    /**
     * Wave metrics, computed again when the screen width changes: the view's width, the width of
     * one 500 ms wave unit, px per ms, the middle line's x and the time it shows.
     */
    var mWidth = 0
    var mWaveUnitWidth = WaveSizeUtil.getWaveUnitWidth(context).toInt()
    var mPxPerMs = mWaveUnitWidth / 500.0f
    var mCenterX = 0
    var mCenterTime = 0

    val itemWidth: Int
        get() = (mPxPerMs * ITEM_MILLIS).toInt()

    var amplitudes: List<Int>? = null
    var decodedAmplitudeList: List<Int>? = null
    var totalTime = 0L
        private set
    var selectTime = 0L
        private set

    /**
     * Unused width at the end of the last item, so the wave can stop at the record's end.
     */
    var diffMoreThanLastItemRealWidth = 0
        private set

    var seekAndScrollableBothEnabled = true
    var touchDownX = 0f
    val slop: Int = ViewConfiguration.get(context).scaledTouchSlop
    var dragListener: OnDragListener? = null
    var onSelectTimeListener: ((Long) -> Unit)? = null

    val waveAdapter = WaveMarkAdapter(this)
    private val waveLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private var canScrollTimeRuler = true
    private var userTouching = false
    private var userScrolled = false
    private var tapDownX = 0f
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0xE0, 0x40, 0x40)
        strokeWidth = context.resources.displayMetrics.density * 1.5f
    }

    init {
        layoutManager = waveLayoutManager
        adapter = waveAdapter
        clipToPadding = false
        itemAnimator = null
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (userScrolled) {
                    selectTime = timeOfScroll()
                    refreshPlayed()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    userScrolled = true
                } else if (newState == SCROLL_STATE_IDLE && userScrolled && !userTouching) {
                    userScrolled = false
                    selectTime = timeOfScroll()
                    onSelectTimeListener?.invoke(selectTime)
                }
            }
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mCenterX = w / 2
        setPadding(mCenterX, paddingTop, w - mCenterX, paddingBottom)
        post { setSelectTime(selectTime) }
    }

    fun timeOfScroll(): Long {
        val time = computeHorizontalScrollOffset().toLong() * ITEM_MILLIS / max(1, itemWidth)
        return if (totalTime > 0) time.coerceIn(0L, totalTime) else max(0L, time)
    }

    fun itemCount(): Int {
        val byTime = ceil(totalTime / ITEM_MILLIS.toDouble()).toInt()
        val byAmp = ceil((amplitudes?.size ?: 0) * AMPLITUDE_MILLIS / ITEM_MILLIS.toDouble()).toInt()
        return max(1, max(byTime, byAmp))
    }

    open fun toDisplayPosition(index: Int): Int = index

    open fun inflateItemView(context: Context, parent: ViewGroup): WaveItemView = createItemView(context, parent)

    open fun createItemView(context: Context, parent: ViewGroup): WaveItemView = WaveItemView(context)

    open fun onItemViewCreated(parent: ViewGroup, item: WaveItemView) {}

    open fun recycleItemView(parent: ViewGroup, recycleView: WaveItemView) {}

    open fun bindItemView(rulerView: WaveItemView) {
        onBindItemView(rulerView)
    }

    open fun onBindItemView(item: WaveItemView) {
        item.setAmplitudes(amplitudes)
        item.setDecodedAmplitudeList(decodedAmplitudeList)
    }

    private var maxAmplitudeSource: (() -> Int)? = null

    /**
     * The bars are scaled to the amplitude [source] gives, e.g. the loudest of the whole record.
     */
    fun setMaxAmplitudeSource(source: (() -> Int)?) {
        maxAmplitudeSource = source
        waveAdapter.notifyDataSetChanged()
    }

    open fun getMaxAmplitude(index: Int): Int = maxAmplitudeSource?.invoke() ?: amplitudes?.getOrNull(index) ?: 0

    open fun getAdjustedPosition(time: Long, position: Int): Int = position

    /**
     * Pixels from the start of the wave to the given time.
     */
    open fun getScrollDx(position: Long, offset: Int): Int = (position * itemWidth / ITEM_MILLIS).toInt() + offset

    @JvmName("applyAmplitudeList")
    fun setAmplitudeList(list: List<Int>?) {
        amplitudes = list
        refreshWave()
    }

    fun setTotalTime(time: Long) {
        totalTime = time
        val rest = (time % ITEM_MILLIS).toInt()
        diffMoreThanLastItemRealWidth = if (rest == 0) 0 else ((ITEM_MILLIS - rest) * itemWidth / ITEM_MILLIS).toInt()
        refreshWave()
    }

    fun setIsCanScrollTimeRuler(canScroll: Boolean) {
        canScrollTimeRuler = canScroll
    }

    fun setMarkList(marks: List<MarkDataBean>?) {
        waveAdapter.marks = marks
        waveAdapter.notifyDataSetChanged()
    }

    /**
     * Shows one more mark right away, before the full list comes back.
     */
    fun setAddMarkData(markData: MarkDataBean?) {
        markData ?: return
        val marks = ArrayList(waveAdapter.marks ?: emptyList())
        if (!marks.contains(markData)) {
            marks.add(markData)
            marks.sortBy { it.timeInMills }
        }
        setMarkList(marks)
    }

    fun refreshWave() {
        waveAdapter.notifyDataSetChanged()
        setSelectTime(selectTime)
    }

    /**
     * Scrolls so the time lies under the middle line.
     */
    fun setSelectTime(time: Long) {
        selectTime = if (totalTime > 0) time.coerceIn(0L, totalTime) else max(0L, time)
        val position = (selectTime / ITEM_MILLIS).toInt()
        val offset = (selectTime % ITEM_MILLIS * itemWidth / ITEM_MILLIS).toInt()
        waveLayoutManager.scrollToPositionWithOffset(getAdjustedPosition(selectTime, position).coerceAtLeast(0), -offset)
        refreshPlayed()
    }

    /**
     * Follows the player, unless the user holds or drags the wave.
     */
    fun refreshTime(time: Long) {
        if (userTouching || userScrolled) return
        setSelectTime(time)
    }

    private fun refreshPlayed() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? WaveItemView)?.let {
                it.playedTime = selectTime
                it.invalidate()
            }
        }
    }

    /**
     * Records whether a finger is on the wave, so the player does not move it meanwhile. A tap
     * goes on to the item under it, which opens a picture mark there: the playback and recorder
     * waves take every touch from their items.
     */
    fun processTouchEvent(e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                userTouching = true
                tapDownX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                userTouching = false
                if (e.actionMasked == MotionEvent.ACTION_UP && abs(e.x - tapDownX) <= slop) {
                    findChildViewUnder(e.x, e.y)?.let { child ->
                        val up = MotionEvent.obtain(e)
                        up.offsetLocation(-child.left.toFloat(), -child.top.toFloat())
                        child.dispatchTouchEvent(up)
                        up.recycle()
                    }
                }
                if (userScrolled && scrollState == SCROLL_STATE_IDLE) {
                    userScrolled = false
                    selectTime = timeOfScroll()
                    onSelectTimeListener?.invoke(selectTime)
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        if (!canScrollTimeRuler) return false
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!canScrollTimeRuler) return false
        processTouchEvent(e)
        return super.onTouchEvent(e)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val x = mCenterX.toFloat()
        canvas.drawLine(x, 0f, x, height.toFloat(), centerPaint)
    }

    // Members the recorder's wave (RecorderWaveRecyclerView) uses.

    /**
     * The amplitudes recorded so far; the recorder appends to it. The items draw the same list
     * as [amplitudes].
     */
    var amplitudeList: MutableList<Int>? = null
        set(value) {
            field = value
            amplitudes = value
        }

    val isCanScrollTimeRuler: Boolean
        get() = canScrollTimeRuler

    val touchSlop: Int
        get() = slop

    fun trackTouchEvent(e: MotionEvent) {
        processTouchEvent(e)
    }

    /**
     * Directional recording: the middle line is drawn bolder.
     */
    fun setCenterEnhanceRecording(enhance: Boolean) {
        centerPaint.strokeWidth = context.resources.displayMetrics.density * (if (enhance) 3f else 1.5f)
        invalidate()
    }

    companion object {
        const val ITEM_MILLIS = 1000L
        const val AMPLITUDE_MILLIS = 70L
        const val ITEM_WIDTH_DP = 60
    }
}
