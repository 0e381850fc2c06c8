/*
 * Animator listener for a CheckboxLayout's hide animation: the checkbox stays visible while it
 * runs and is GONE at the end, when the listener removes itself and clears uncheckAnimator,
 * calling an optional delegate before each step.
 */
package browsefile.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.browsefile.home.view.CheckboxLayout

class CheckboxHideListener(private val delegate: AnimatorListenerAdapter?, private val layout: CheckboxLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        delegate?.onAnimationEnd(animation)
        layout.checkBox!!.visibility = View.GONE
        animation.removeListener(this)
        layout.uncheckAnimator = null
    }

    override fun onAnimationStart(animation: Animator) {
        delegate?.onAnimationStart(animation)
        layout.checkBox!!.visibility = View.VISIBLE
    }
}
