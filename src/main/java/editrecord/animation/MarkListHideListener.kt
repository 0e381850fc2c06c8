/*
 * Hides the mark list once its fade-out animator finishes.
 */
package editrecord.animation

import android.animation.Animator
import android.view.View
import editrecord.binding.EditRecordBinding

class MarkListHideListener(val binding: EditRecordBinding) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    /**
     * Android also calls this after a cancel; start, cancel and repeat do nothing.
     */
    override fun onAnimationEnd(animator: Animator) {
        binding.markListview.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
