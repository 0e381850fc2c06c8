/*
 * Listener for the play-info layout's enter animation: it makes the layout visible at start and
 * end, then at the end removes itself and clears enterAnimator, calling an optional delegate
 * before each step.
 */
package browsefile.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

class PlayInfoShowListener(private val delegate: AnimatorListenerAdapter?, private val layout: ItemBrowsePlayInfoLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        delegate?.onAnimationEnd(animation)
        layout.visibility = View.VISIBLE
        animation.removeListener(this)
        layout.enterAnimator = null
    }

    override fun onAnimationStart(animation: Animator) {
        delegate?.onAnimationStart(animation)
        layout.visibility = View.VISIBLE
    }
}
