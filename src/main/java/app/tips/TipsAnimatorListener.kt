/*
 * Runs when the tips animation ends: the listener detaches itself and restores the item's rounded
 * background. Unless the animation was cancelled, it also clears the animator and listener kept in
 * RecordDragStates.
 */
package app.tips

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.core.content.ContextCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R

class TipsAnimatorListener(private val host: TipsHost) : AnimatorListenerAdapter() {
    // Set on cancel so the end callback leaves the shared tips state alone.
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // The listener is removed on every end, so it fires only once per animation.
        animation.removeListener(this)
        // The background is restored even after a cancel.
        host.binding.itemLayout.background =
            ContextCompat.getDrawable(
                host.binding.itemLayout.context,
                R.drawable.item_round_rect_bg
            )
        if (!cancelled) {
            RecordDragStates.animator = null
            RecordDragStates.listener = null
            DebugUtil.i(host.TAG, "startTipsAnimator anim end")
        }
    }
}
