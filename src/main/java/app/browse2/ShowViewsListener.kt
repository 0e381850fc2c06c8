/*
 * Animator listener that shows both views when the animation starts, then detaches itself so it
 * acts only once per attach.
 */
package app.browse2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/** Set views to [View.VISIBLE] when the animator starts. */
internal class ShowViewsListener(
        private val view1: ViewGroup?,
        private val view2: View?
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animator: Animator) {

        animator.removeListener(this)

        // If either view is null, neither one is shown.
        if (view1 != null && view2 != null) {

            view1.visibility = View.VISIBLE

            view2.visibility = View.VISIBLE
        }
    }
}
