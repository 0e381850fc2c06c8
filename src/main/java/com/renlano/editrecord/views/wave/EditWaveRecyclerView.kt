package com.renlano.editrecord.views.wave

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import app.callback.TimeListener
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView

/**
 * Wave of the cutting page: shows the chosen range (cut start to cut end) and reports touches on
 * the wave, so the page can clamp the time under the middle line to that range.
 */
class EditWaveRecyclerView(context: Context, attrs: AttributeSet?) : WaveRecyclerView(context, attrs) {

    private var cutStartTime: Long? = null
    private var cutEndTime: Long? = null
    private var preTimeMillis = -1L
    private var lastPlayTime = -1L
    private var handlerMoveListener: TimeListener? = null
    private var touchDownCallback: (() -> Unit)? = null
    private var touchUpCallback: (() -> Unit)? = null

    override fun createItemView(context: Context, parent: ViewGroup): WaveItemView = EditWaveItemView(context)

    override fun onBindItemView(item: WaveItemView) {
        super.onBindItemView(item)
        (item as? EditWaveItemView)?.let {
            it.cutStartTime = cutStartTime ?: 0L
            it.cutEndTime = cutEndTime ?: totalTime
        }
    }

    fun getStartRecord(): Long? = cutStartTime

    fun getEndRecord(): Long? = cutEndTime

    fun setCutStartTime(time: Long) {
        if (cutStartTime != time) {
            cutStartTime = time
            handlerMoveListener?.onStartTimeChange(time)
        }
        waveAdapter.notifyDataSetChanged()
    }

    fun setCutEndTime(time: Long) {
        if (cutEndTime != time) {
            cutEndTime = time
            handlerMoveListener?.onEndTimeChange(time)
        }
        waveAdapter.notifyDataSetChanged()
    }

    fun setHandlerMoveListener(listener: TimeListener?) {
        handlerMoveListener = listener
    }

    fun setMarkTimeList(list: List<MarkDataBean>?) {
        setMarkList(list)
    }

    /**
     * The time under the middle line for the current scroll offset; reason is only logged.
     */
    fun getSlideTime(reason: String): Long {
        val time = timeOfScroll()
        DebugUtil.d(TAG, "getSlideTime $reason: $time")
        return time
    }

    /**
     * -1 forgets the last time the wave was moved to, so the next update moves it again.
     */
    fun setPreTimeMillis(time: Long) {
        preTimeMillis = time
    }

    /**
     * Follows the player while nobody holds the wave.
     */
    fun updateCurrentTime(time: Long) {
        if (time == preTimeMillis) return
        preTimeMillis = time
        refreshTime(time)
    }

    /**
     * The position the player was moved to last; the wave follows it.
     */
    fun setLastPlayTime(time: Long) {
        lastPlayTime = time
        refreshTime(time)
    }

    fun setOnTouchDownOnWaveBar(callback: (() -> Unit)?) {
        touchDownCallback = callback
    }

    fun setOnTouchUpOnWaveBar(callback: (() -> Unit)?) {
        touchUpCallback = callback
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            touchDownCallback?.invoke()
        }
        val handled = super.onTouchEvent(e)
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
            touchUpCallback?.invoke()
            if (scrollState == SCROLL_STATE_IDLE) {
                dragListener?.onDragged()
            }
        }
        return handled
    }

    companion object {
        private const val TAG = "EditWaveRecyclerView"
    }
}
