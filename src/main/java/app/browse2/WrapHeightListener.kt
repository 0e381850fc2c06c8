/*
 * When an animation ends, resets the view's height to wrap its content. It then passes the end
 * event on to an optional wrapped listener.
 */
package app.browse2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class WrapHeightListener(
        private val view: View,
        private val listener: Animator.AnimatorListener?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        (view.layoutParams as? RecyclerView.LayoutParams)?.let { params ->
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Reassigning the params makes the view lay out again with the new height. Views
            // without RecyclerView params keep their height.
            view.layoutParams = params
        }
        listener?.onAnimationEnd(animation)
    }
}
