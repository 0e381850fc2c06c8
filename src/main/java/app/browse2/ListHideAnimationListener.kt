/*
 * Hides the list once its hide animation finishes, then runs the fragment's hide callback.
 */
package app.browse2

import android.view.View
import android.view.animation.Animation
import databinding.FragmentBrowseFileBinding

internal class ListHideAnimationListener(
    private val fragment: BrowseFragment
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit
    override fun onAnimationEnd(animation: Animation?) {
        (fragment.mBinding as FragmentBrowseFileBinding).listView.visibility = View.GONE
        fragment.hideCallback.invoke()
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
