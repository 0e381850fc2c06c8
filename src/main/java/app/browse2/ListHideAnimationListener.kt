package app.browse2

import android.view.View
import android.view.animation.Animation
import app.browse2.databinding.BrowseBinding

internal class ListHideAnimationListener(
    private val fragment: BrowseFragment
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit
    override fun onAnimationEnd(animation: Animation?) {
        (fragment.mBinding as BrowseBinding).mListView.visibility = View.GONE
        fragment.hideCallback.invoke()
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
