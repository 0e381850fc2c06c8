/*
 * Ends a return animation by showing the target image again, queueing the end callback on the
 * overlay, and clearing animating.
 */
package app.photoviewer

import android.view.View

internal class ShowSourceViewAction(
    private val helper: ImageTransitionHelper,
    private val onTransitionEnd: () -> Unit
) :
    () -> Unit {

    override fun invoke() {
        helper.targetView.visibility = View.VISIBLE
        // post defers the callback until this method has returned and animating is already false.
        helper.overlayView.post(onTransitionEnd)
        helper.animating = false
    }
}
