/*
 * Shows a playback row with elapsed time, total duration and a seek bar scaled 0 to 1000, and
 * grows or collapses the row by changing its layout height. show and hide jump straight to full or
 * zero height, with all three views opaque or transparent. startEnterAnim in the companion
 * animates from the current height and alphas up to the full state and records the set in
 * enterAnimator. The duration setter should run before updateProgress, which divides the position
 * by it to place the seek bar and skips updates while the seek callback reports seeking.
 */
package com.renlano.browsefile.home.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.PathInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import browsefile.animation.PlayInfoAnimUpdateListener
import browsefile.animation.PlayInfoSeekCallback
import browsefile.animation.PlayInfoSeekListener
import browsefile.animation.PlayInfoShowListener
import browsefile.animation.SeekBarAccessibilityDelegate
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.BaseApplication
import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.RecorderTextUtils
import com.renlano.browsefile.R
import com.renlano.common.utils.PathInterpolatorHelper
import java.util.ArrayList

class ItemBrowsePlayInfoLayout @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context,
    set,
    defStyleAttr
) {

    internal val totalDurationView: TextView
    internal val playProgressView: TextView
    internal val seekBar: COUISeekBar

    /**
     * Holds the enter AnimatorSet so that startEnterAnim can make a repeat call do nothing while
     * it runs.
     */
    internal var enterAnimator: Animator? = null
    /**
     * Cancelled and cleared, with its listeners removed, both by cancelAnimators and whenever an
     * enter animation starts.
     */
    internal var exitAnimator: Animator? = null

    /**
     * Full row height is the base dimension plus any amount by which sp16 exceeds dp16 in pixels,
     * read afresh from application resources on each access. For example, a 48 px base with dp16 =
     * 48 and sp16 = 60 under a larger font scale gives 60. When sp16 is smaller, the extra is
     * clamped to 0.
     */
    private val layoutHeight: Int
        get() {
            val res = BaseApplication.getApplication().resources
            val baseHeight = res.getDimensionPixelSize(R.dimen.seekbar_layout_height)
            val dp16 = res.getDimensionPixelSize(com.renlano.common.R.dimen.dp16)
            val sp16 = res.getDimensionPixelSize(com.renlano.common.R.dimen.sp16)
            val diff = sp16 - dp16
            val extra = if (diff < 0) 0 else diff
            return baseHeight + extra
        }

    /**
     * Reassigns layoutParams only when the height really changes, since the assignment requests a
     * new layout. layoutParams must already exist, so the view has to be attached to a parent
     * first.
     */
    private fun setItemHeight(height: Int) {
        layoutParams.apply {
            if (this.height != height) {
                this.height = height
                layoutParams = this
            }
        }
    }

    fun cancelAnimators() {
        enterAnimator?.cancel()
        enterAnimator?.removeAllListeners()
        enterAnimator = null
        exitAnimator?.cancel()
        exitAnimator?.removeAllListeners()
        exitAnimator = null
    }

    /**
     * True while the row is not visible or is still shorter than its full height, for example 40
     * px during an interrupted enter when the full height is 60 px.
     */
    fun needsEnterAnim(): Boolean {
        return (visibility != VISIBLE) || (layoutParams.height < layoutHeight)
    }

    fun show() {
        playProgressView.alpha = 1f
        totalDurationView.alpha = 1f
        seekBar.alpha = 1f
        setItemHeight(layoutHeight)
        visibility = VISIBLE
    }

    /**
     * Leaves the row at zero height and GONE, so needsEnterAnim returns true afterwards.
     */
    fun hide() {
        playProgressView.alpha = 0f
        totalDurationView.alpha = 0f
        seekBar.alpha = 0f
        setItemHeight(0)
        visibility = GONE
    }

    /**
     * Setting it refreshes the total-duration text at once, and updateProgress uses it as the
     * divisor.
     */
    var duration: Long = 0L
        set(value) {
            field = value
            totalDurationView.text = value.durationInMsFormatTimeExclusive(true)
        }

    /**
     * Returns false and changes nothing while the seek callback reports seeking enabled, so a drag
     * in progress is not overwritten. A null position counts as 0.
     */
    fun updateProgress(position: Long?): Boolean {
        onSeekBarListener?.run {
            if (isSeekEnabled()) {
                DebugUtil.i(TAG, "When the finger drags the seek bar, no update is progress.")
                return false
            }
        }
        val realPosition = position ?: DEFAULT_VALUE.toLong()

        // Progress is a per-mille of the duration, so 15000 ms of 60000 ms gives 250. It is pinned
        // at 1000 when the duration is 0 or less, or when fewer than 100 ms remain (for example
        // 59950 of 60000), which also covers a position past the end.
        seekBar.progress = if(duration > DEFAULT_VALUE.toLong() && (duration - realPosition) >= 100L) {
            (realPosition.toFloat() / duration * 1000).toInt()
        }else{
            1000
        }
        playProgressView.text = realPosition.currentInMsFormatTimeExclusive(duration)
        return true
    }

    var onSeekBarListener: PlayInfoSeekCallback? = null

    val playProgress: TextView
        get() = playProgressView
    val playTotalDuration: TextView
        get() = totalDurationView

    companion object {
        private const val TAG = "ItemBrowsePlayInfoLayout"
        const val DEFAULT_VALUE = 0

        /**
         * Applies the animator's Int value as the row height. The cast needs an animator built
         * with ofInt.
         */
        @JvmStatic
        fun onEnterHeightUpdate(self: ItemBrowsePlayInfoLayout, it: ValueAnimator) {
            val value = it.animatedValue as Int
            self.setItemHeight(value)
        }

        /**
         * Same as onEnterHeightUpdate: writes the Int animated value as the row height.
         */
        @JvmStatic
        fun onContinueHeightUpdate(self: ItemBrowsePlayInfoLayout, it: ValueAnimator) {
            val value = it.animatedValue as Int
            self.setItemHeight(value)
        }

        /**
         * Does nothing while an enter set is running. Otherwise it drops any exit animator and
         * builds a new set starting from the current height and alphas, so an interrupted exit
         * continues from where it stopped.
         */
        @JvmStatic
        fun startEnterAnim(self: ItemBrowsePlayInfoLayout, animator: Array<Animator>) {
            val intent = self.enterAnimator
            if(intent?.isRunning == true){
                DebugUtil.i(TAG, "startOrContinueEnterAnim, enter anim is running")
            } else {
                val oldExit = self.exitAnimator
                oldExit?.cancel()
                oldExit?.removeAllListeners()
                self.exitAnimator = null
                DebugUtil.i(TAG, "continueEnterAnim")

                val layoutParm = self.layoutParams
                val currentHeight = layoutParm.height
                // Height grows from its current value to layoutHeight over 367 ms.
                val heightAnimator = ValueAnimator.ofInt(currentHeight, self.layoutHeight)
                heightAnimator.duration = 367L
                heightAnimator.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
                heightAnimator.addUpdateListener(PlayInfoAnimUpdateListener(self, 0))

                val playProgressAnimator =
                    ValueAnimator.ofFloat(self.playProgressView.alpha, 1f)
                // Starts 117 ms in and lasts 250 ms, so it ends at 367 ms together with the height
                // animation.
                playProgressAnimator.duration = 250L
                playProgressAnimator.startDelay = 117L
                playProgressAnimator.interpolator =
                    PathInterpolator(0.5f, 0.0f, 0.67f, 1.0f)
                playProgressAnimator.addUpdateListener(PlayInfoAnimUpdateListener(self, 1))

                val seekBarAlphaAnimator = ObjectAnimator.ofFloat(
                    self.seekBar,
                    "alpha",
                    self.seekBar.alpha,
                    1f
                )
                // A 50 ms delay plus 317 ms also ends at 367 ms, so all three built animators
                // finish together.
                seekBarAlphaAnimator.duration = 317L
                seekBarAlphaAnimator.startDelay = 50L
                seekBarAlphaAnimator.interpolator =
                    PathInterpolator(0.5f, 0.0f, 0.7f, 1.0f)
                val animators = ArrayList<Animator>()
                // Caller-supplied animators join the same set and start together with the three
                // built here.
                if (animator.isNotEmpty()) {
                    animators.addAll(animator)
                }
                animators.add(heightAnimator)
                animators.add(playProgressAnimator)
                animators.add(seekBarAlphaAnimator)
                val enterAnimSet = AnimatorSet()
                enterAnimSet.playTogether(animators as MutableList<Animator>?)
                enterAnimSet.addListener(PlayInfoShowListener(null, self))
                enterAnimSet.start()
                // Stored after start, so the isRunning check at the top of the next call can see
                // it.
                self.enterAnimator = enterAnimSet
            }
        }
    }

    init {
        // The layout is attached first so the three lookups find their views. A missing id would
        // fail the non-null assignment.
        LayoutInflater.from(context).inflate(R.layout.item_play_info, this, true)
        totalDurationView = findViewById(R.id.play_total_duration)
        playProgressView = findViewById(R.id.playProgress)
        seekBar = findViewById(R.id.seek_bar)
        // The 0 to 1000 range matches the per-mille values written by updateProgress.
        seekBar.max = 1000
        seekBar.isHapticFeedbackEnabled = false
        seekBar.contentDescription = RecorderTextUtils.getNewProgressDescription(seekBar.context, seekBar.progress)
        seekBar.setAccessibilityDelegate(SeekBarAccessibilityDelegate(seekBar))
        seekBar.setOnSeekBarChangeListener(PlayInfoSeekListener(this, seekBar))
    }
}
