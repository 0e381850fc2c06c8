/*
 * Listens to a hide transition, logging each callback, and when it ends detaches the mask from its
 * current parent before running the finish callback.
 */
package app.browse

import android.view.ViewGroup
import com.renlano.base.utils.DebugUtil
import androidx.transition.Transition

class BrowseHideAnimListener(
    private val anim: BrowseAnimHelper,
    private val finish: () -> Unit,
) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        DebugUtil.d("BrowseAnimUtil", "onTransitionStart")
    }

    /**
     * Cancel, pause and resume only log, so finish runs only on end; the as? cast and ?. chain
     * skip removal when the mask is null or unattached.
     */
    override fun onTransitionEnd(transition: Transition) {
        DebugUtil.i("BrowseAnimUtil", "onTransitionEnd")
        (anim.maskView?.parent as? ViewGroup)?.removeView(anim.maskView)
        finish.invoke()
    }

    override fun onTransitionCancel(transition: Transition) {
        DebugUtil.d("BrowseAnimUtil", "onTransitionCancel")
    }

    override fun onTransitionPause(transition: Transition) {
        DebugUtil.d("BrowseAnimUtil", "onTransitionPause")
    }

    override fun onTransitionResume(transition: Transition) {
        DebugUtil.i("BrowseAnimUtil", "onTransitionResume")
    }
}
