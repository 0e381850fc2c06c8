/*
 * Shows a recording's amplitude wave as a horizontal strip of slots, one per amplitude, mirrored
 * for right-to-left languages. The view passes itself to its LanvaTixAdapter as the callback, and
 * the adapter gets item views from createItemView, slot counts from totalAmpSize and centring from
 * centerOffset. On each bind, bindRulerView copies the view's colours, latest amplitudes,
 * recording flag and timestamps into the item view. Scrolling is driven only from code through
 * startSmoothScroll and setSelectTime, because all touch input is swallowed. The pending
 * selectTime is applied again on the first pre-draw, once the width is known.
 */
package com.renlano.miniapp.view.wave

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.miniapp.R
import kotlin.math.abs
import miniwave.WaveDimens
import miniwave.LanvaTixAdapter
import miniwave.WaveRecyclerCallback
import recorder.bridge.RecorderViewModelBridge

class WaveRecyclerView @JvmOverloads constructor(ctx: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(ctx, attributeSet, defStyle), WaveRecyclerCallback {

    val logTag = "WaveRecyclerView"
    private val layoutManager: LinearLayoutManager
    val waveAdapter: LanvaTixAdapter
    private val interpolator = LinearInterpolator()
    /**
     * Stays -1 until a slot is selected; startSmoothScroll animates only when this is above zero.
     */
    private var selectTime = -1
    /** True while recording, so the slots keep animating as the wave moves. */
    var isRecordMoving = false
    /** The amplitudes shown (the latest ones). */
    var amplitudes: List<Int> = emptyList()
    /** All amplitudes recorded so far; one slot each. */
    override var totalAmpSize = 0
    var primaryColor = Color.parseColor("#D9000000")
    var secondaryColor = Color.parseColor("#D9666666")
    var accentColor = Color.parseColor("#4DE32E27")
    /** When recording started: the placeholder intro runs from here. */
    var startRecordTime: Long = -1L
    /** When the last save finished: the bars settle from here. */
    var saveSuccessTime: Long = -1L

    init {
        layoutManager = LinearLayoutManager(ctx).apply {
            orientation = LinearLayoutManager.HORIZONTAL
            reverseLayout = BaseApplication.sIsRTLanguage
        }
        waveAdapter = LanvaTixAdapter(this)

        overScrollMode = OVER_SCROLL_NEVER
        setLayoutManager(layoutManager)
        adapter = waveAdapter

        // On the first pre-draw the width is known, so centerOffset can be positive and the stored
        // slot can be scrolled to and centred.
        doOnPreDraw { setSelectTime(selectTime) }
    }

    /**
     * 获取总的滑动距离，出错时返回 -1
     */
    private val totalScrolledLength: Int
        get() {
            // Measures scroll from the first visible slot. In LTR that is its left edge; in RTL it
            // is the gap between its right edge and the view's right edge. Any failure is logged
            // and gives -1, as does a first slot with no view.
            return try {
                var offset: Int
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                val firstView = layoutManager.findViewByPosition(firstPosition)
                if (firstView == null) {
                    -1
                }
                else {
                    offset = if (BaseApplication.sIsRTLanguage) {
                        abs(firstView.right - width)
                    }
                    else {
                        firstView.left
                    }
                    if (firstPosition == 0) {
                        offset = abs(offset)
                    }
                    else {
                        // For example, with item width 10, centerOffset 100, first position 12 and
                        // edge -4: 11 * 10 + 4 + 100 = 214.
                        offset = ((firstPosition - 1) * WaveDimens.getItemWidth(context) + (abs(offset) + centerOffset)).toInt()
                    }
                    offset
                }
            } catch (e: Exception) {
                DebugUtil.e(logTag, "getTotalScrolledLength error $e")
                -1
            }

        }

    /**
     * Colours are written only when they differ from the paint's current colour, which avoids
     * repeated writes on every bind.
     */
    override fun bindRulerView(rulerView: WaveItemView) {
        val primaryColor = this.primaryColor
        val secondaryColor = this.secondaryColor
        val accentColor = this.accentColor
        if (rulerView.wavePaint.color != primaryColor) {
            rulerView.wavePaint.color = primaryColor
        }
        if (rulerView.inactivePaint.color != secondaryColor) {
            rulerView.inactivePaint.color = secondaryColor
        }
        if (rulerView.markLinePaint.color != accentColor) {
            rulerView.markLinePaint.color = accentColor
        }

        // Takes snapshots of the fields so that, inside apply, the item view's own properties of
        // the same names do not shadow them.
        val isRecordMoving = this.isRecordMoving
        val lastAmps = this.amplitudes

        val startTime = this.startRecordTime
        val endTime = this.saveSuccessTime
        rulerView.apply {
            playing = isRecordMoving
            // The slot reads the shown (latest) amplitudes counted back from the newest.
            itemCount = lastAmps.size
            amplitudes = lastAmps

            this.startTime = startTime
            lastTime = endTime
        }

    }

    /**
     * Scrolls smoothly to the slot of amplitude [time] (a slot index).
     */
    fun startSmoothScroll(time: Int) {
        // With no earlier selection the time is only stored. Otherwise a failed distance measure
        // falls back to an immediate jump.
        if (selectTime > 0) {
            val distance = totalScrolledLength
            if (distance < 0) {
                setSelectTime(time)
            }
            else {
                val toDistance = (time * WaveDimens.getItemWidth(context)).toInt()
                val delta = toDistance - distance
                // Gaps under eight slot widths, including backward ones, are animated over 560
                // with a linear interpolator and a distance of 8 * delta, negated for reverse
                // layout. For example, with item width 10, current 200 and target slot 22, delta
                // is 20 and the view scrolls 160. Larger gaps jump.
                if (delta < WaveDimens.getItemWidth(context) * 8) {
                    smoothScrollBy(
                        if (layoutManager.reverseLayout) -8 * delta else 8 * delta,
                        0, interpolator, 560
                    )
                }
                else {
                    setSelectTime(time)
                }
            }
        }
        selectTime = time
    }

    fun setMarkTimeList(tagTimeList: List<MarkDataBean>?) {
        val adapter = waveAdapter
        adapter.markList.clear()
        // Keeps at most the three newest marks, copied so that later changes to the caller's list
        // do not reach the adapter.
        val mChildBeans: List<MarkDataBean>? = tagTimeList?.let { (if (it.size > 3) it.subList(it.size - 3, it.size) else it).toList() }
        if (mChildBeans?.isNotEmpty() == true) {
            val current = RecorderViewModelBridge.getAmplitudeCurrentTime()
            mChildBeans.forEach {
                if (it != null) {
                    // A mark is shown only if its corrected time is within 3500 of the current
                    // amplitude time; null entries are skipped.
                    if (current - it.getCorrectTime() <= 3500) {
                        adapter.markList.add(it)
                    }
                }
            }
        }
    }

    fun setSelectTime(time: Int) {
        DebugUtil.d(logTag, "setSelectTime")
        selectTime = time
        stopScroll()
        // Before layout gives the view enough width, centerOffset is not positive, so the jump is
        // skipped and only selectTime is kept for the pre-draw replay.
        if (centerOffset > 0) {
            layoutManager.scrollToPositionWithOffset(time, centerOffset)
        }
    }

    override val centerOffset: Int
        get() {
            // Offset that centres one slot, for example (1080 - 20) * 0.5 = 530.
            return ((width.toFloat() - WaveDimens.getItemWidth(context).toFloat()) * 0.5f).toInt()
        }

    /**
     * Returning true without calling super means no touch reaches this view's scrolling or its
     * children, so the wave cannot be dragged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return true
    }

    override fun createItemView(parent: ViewGroup): WaveItemView {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ruler_mini_recorder, parent, false) as WaveItemView
    }

}
