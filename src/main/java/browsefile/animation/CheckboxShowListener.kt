/*
 * Animator listener for a CheckboxLayout's show animation: the checkbox is visible at start and
 * end, and at the end the listener removes itself and clears checkAnimator, calling an optional
 * delegate before each step.
 */
package browsefile.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.browsefile.home.view.CheckboxLayout

class CheckboxShowListener(private val delegate: AnimatorListenerAdapter?, private val layout: CheckboxLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        delegate?.onAnimationEnd(animation)
        layout.checkBox!!.visibility = View.VISIBLE
        animation.removeListener(this)
        layout.checkAnimator = null
    }

    override fun onAnimationStart(animation: Animator) {
        delegate?.onAnimationStart(animation)
        layout.checkBox!!.visibility = View.VISIBLE
    }
}
