/*
 * Listener for the play-info layout's exit animation: the layout stays visible while it runs and
 * becomes GONE at the end, when the seek bar's physics motion is stopped, the listener detaches
 * itself and exitAnimator is cleared.
 */
package browsefile.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

class PlayInfoHideListener(private val delegate: AnimatorListenerAdapter?, private val layout: ItemBrowsePlayInfoLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        DebugUtil.d("ItemBrowsePlayInfoLayout", "onAnimationEnd")
        // The delegate runs before the layout is hidden.
        delegate?.onAnimationEnd(animation)
        layout.visibility = View.GONE
        layout.seekBar.stopPhysicsMove()
        animation.removeListener(this)
        layout.exitAnimator = null
    }

    override fun onAnimationStart(animation: Animator) {
        DebugUtil.d("ItemBrowsePlayInfoLayout", "onAnimationStart")
        delegate?.onAnimationStart(animation)
        layout.visibility = View.VISIBLE
    }
}
