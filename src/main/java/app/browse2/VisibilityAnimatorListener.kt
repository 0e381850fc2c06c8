/*
 * Removes itself once the animator ends and hides the fragment's animated view unless the expected
 * state is true; both null and false hide it.
 */
package app.browse2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class VisibilityAnimatorListener(
    private val expectedState: Boolean?,
    private val fragment: BrowseFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.removeListener(this)
        if (expectedState != true) {
            fragment.animatedView?.visibility = View.GONE
        }
    }
}
