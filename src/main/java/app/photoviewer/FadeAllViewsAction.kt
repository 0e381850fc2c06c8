/*
 * Fades singleSaveRootView, the header and the footer of the viewer activity to full opacity over
 * the given duration in milliseconds.
 */
package app.photoviewer

import com.zennevel.ui.PhotoViewerActivity
import extensions.animateAlpha

internal class FadeAllViewsAction(private val activity: PhotoViewerActivity) :
    (Long) -> Unit {

    override fun invoke(duration: Long) {
        activity.singleSaveRootView.animateAlpha(1f, duration)
        activity.layoutHeader.animateAlpha(1f, duration)
        activity.layoutFooter.animateAlpha(1f, duration)
    }
}
