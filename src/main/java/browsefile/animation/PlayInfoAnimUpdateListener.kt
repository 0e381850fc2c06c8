/*
 * Update listener that applies each frame of a ValueAnimator to an ItemBrowsePlayInfoLayout,
 * picking the effect from a mode fixed at construction.
 */
package browsefile.animation

import android.animation.ValueAnimator
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

class PlayInfoAnimUpdateListener(private val layout: ItemBrowsePlayInfoLayout, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Modes 0 and 2 pass the frame to the layout's enter and continue height handlers; any
        // other value, 1 included, casts animatedValue to Float as the alpha of both labels, so
        // such animators must produce Floats or the cast throws.
        when (mode) {
            0 -> ItemBrowsePlayInfoLayout.onEnterHeightUpdate(layout, animator)
            2 -> ItemBrowsePlayInfoLayout.onContinueHeightUpdate(layout, animator)
            1 -> {
                // Fade the progress and duration labels together
                layout.playProgressView.alpha = animator.animatedValue as Float
                layout.totalDurationView.alpha = animator.animatedValue as Float
            }
            else -> {
                layout.playProgressView.alpha = animator.animatedValue as Float
                layout.totalDurationView.alpha = animator.animatedValue as Float
            }
        }
    }
}
