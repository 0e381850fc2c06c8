/*
 * Listens to a show transition; on its end it runs the detail callback, then hides the mask.
 */
package app.browse

import com.renlano.base.utils.DebugUtil
import androidx.transition.Transition

class BrowseShowAnimListener(
    private val anim: BrowseAnimHelper,
    private val finishDetail: () -> Unit
) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {
        DebugUtil.i("BrowseAnimUtil", "runShowDetailAnim onTransitionEnd")
        // The mask stays attached afterwards, so the next showMask reuses it.
        finishDetail.invoke()
        anim.hideMask()
    }

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
