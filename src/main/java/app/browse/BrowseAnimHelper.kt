/*
 * Holds the guidelines and containers used by browse transitions, plus one black full-size mask
 * view that the transition listeners show, hide and detach.
 */
package app.browse

import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.constraintlayout.widget.Guideline
import com.renlano.common.R

class BrowseAnimHelper(
    val guidelineTop: Guideline?,
    val guidelineBottom: Guideline?,
    val guidelineStart: Guideline?,
    val guidelineEnd: Guideline?,
    val containerView: ViewGroup?,
    val detailContainer: ViewGroup?
) {
    var maskView: View? = null
    var showInterpolator = PathInterpolator(0.3f, 0.10f, 0.30f, 1.00f)
    var hideInterpolator = PathInterpolator(0.3f, 0.26f, 0.40f, 1.00f)

    /**
     * The mask is created once and reused, and nothing happens when containerView is null.
     */
    fun showMask() {
        containerView?.apply {
            if (maskView == null) {
                maskView = View(context)
                maskView?.background = context.getDrawable(R.color.black_color)
            }
            maskView?.visibility = View.VISIBLE
            // The -1, -1 arguments are MATCH_PARENT for width and height; the parent check stops a
            // repeated call from re-adding a view that already has a parent, which ViewGroup
            // rejects.
            if (maskView?.parent == null) {
                addView(maskView, -1, -1)
            }
        }
    }

    /**
     * Only hides the mask and keeps it attached; BrowseHideAnimListener detaches it.
     */
    fun hideMask() {
        if (maskView?.parent != null) {
            maskView?.visibility = View.GONE
        }
    }
}
