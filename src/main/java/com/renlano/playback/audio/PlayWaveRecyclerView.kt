/*
 * Adapts the shared wave recycler view to playback. Slot positions map one to one, and items come
 * from the play layout and are bound with live and decoded amplitudes. At the end of the file the
 * position is shortened by diffMoreThanLastItemRealWidth. When seekAndScrollableBothEnabled is
 * false, all touches are consumed with no scroll. Otherwise a horizontal drag longer than slop is
 * reported to dragListener.
 */
package com.renlano.playback.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import soundfile.SoundFile

class PlayWaveRecyclerView(context: Context, attrs: AttributeSet?): WaveRecyclerView(context, attrs) {

    private val TAG = "PlayWaveRecyclerView"

    override fun toDisplayPosition(index: Int): Int = index

    override fun inflateItemView(context: Context, parent: ViewGroup): WaveItemView {
        return LayoutInflater.from(context).inflate(R.layout.item_ruler_play, parent, false) as WaveItemView
    }

    override fun recycleItemView(parent: ViewGroup, recycleView: WaveItemView) {}

    override fun bindItemView(rulerView: WaveItemView) {
        rulerView.setAmplitudes(amplitudes)
        rulerView.setDecodedAmplitudeList(decodedAmplitudeList)
    }

    override fun getAdjustedPosition(time: Long, position: Int): Int {
        // Applies only when a positive total time is known and the requested time equals it
        // exactly.
        return if (totalTime > 0 && time == totalTime) {
            position - diffMoreThanLastItemRealWidth
        } else position
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The gesture is always intercepted, so child views never receive touches; super only sees
        // the event when seeking and scrolling are enabled.
        if (seekAndScrollableBothEnabled) {
            super.onInterceptTouchEvent(ev)
        }
        // if seekAndScrollableBothEnabled set false, disable all touch事件
        return true
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // processTouchEvent sees every event, even when scrolling is disabled.
        processTouchEvent(e)
        if (seekAndScrollableBothEnabled) {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = e.x
                }
                MotionEvent.ACTION_UP -> {
                    val touchDeltaX: Float = e.x - touchDownX
                    // For example, down at 100 and up at 130 with slop 16 gives 30, which is more
                    // than 16, so onDragged fires.
                    if (Math.abs(touchDeltaX) > slop) {
                        DebugUtil.i(TAG, "onDragged invoked , mTouchDeltaX: $touchDeltaX, mSlop: $slop")
                        dragListener?.onDragged()
                    }
                }
            }
            return super.onTouchEvent(e)
        } else {
            return true
        }
    }

    fun setSoundFile(soundFile: SoundFile?) {
        // A null sound file clears the decoded amplitudes.
        decodedAmplitudeList = soundFile?.amplitudeData
    }
}
