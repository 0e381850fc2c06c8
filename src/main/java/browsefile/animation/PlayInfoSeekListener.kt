/*
 * Connects a COUISeekBar to an ItemBrowsePlayInfoLayout: each progress change rewrites the
 * elapsed-time label, and touch start and stop go to the layout's onSeekBarListener. The seek
 * start and seek target are sent only while the layout is visible and its exit animation is not
 * running.
 */
package browsefile.animation

import android.view.View
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

class PlayInfoSeekListener(val layout: ItemBrowsePlayInfoLayout, private val seekBar: COUISeekBar) :
    COUISeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: COUISeekBar, progress: Int, fromUser: Boolean) {
        // Progress is read as thousandths of the duration: progress 500 with duration 60000 gives
        // 30000.
        val currentTime = (progress / 1000.toFloat() * layout.duration).toLong()
        layout.playProgressView.text = currentTime.currentInMsFormatTimeExclusive(layout.duration)
    }

    override fun onStartTrackingTouch(seekBar: COUISeekBar) {
        // Tracking state is reported even when the seek itself is refused below.
        layout.onSeekBarListener?.onTrackingChanged(true)
        if (layout.exitAnimator?.isRunning != true && layout.visibility == View.VISIBLE) {
            layout.onSeekBarListener?.onSeekStart()
        } else {
            DebugUtil.d("ItemBrowsePlayInfoLayout", "onStartTrackingTouch: exitAnim is running or play area not visible ")
        }
    }

    override fun onStopTrackingTouch(seekBar: COUISeekBar) {
        layout.onSeekBarListener?.onTrackingChanged(false)
        if (layout.exitAnimator?.isRunning != true && layout.visibility == View.VISIBLE) {
            var pos = (this.seekBar.progress / 1000.toFloat() * layout.duration).toLong()
            // A seek landing exactly on the end is pulled back by 100, so progress 1000 with
            // duration 60000 sends 59900; durations of 100 or less are left as they are.
            if (pos > 100 && pos == layout.duration) {
                pos -= 100
            }
            DebugUtil.d("ItemBrowsePlayInfoLayout", "onStopTrackingTouch = $pos")
            layout.onSeekBarListener?.onSeekTo(pos)
        } else {
            DebugUtil.d("ItemBrowsePlayInfoLayout", "onStopTrackingTouch: exitAnim is running or play area not visible ")
        }
    }
}
