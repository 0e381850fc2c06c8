/*
 * Runs the supplied start callback with the duration, then fades the viewer background to full
 * opacity over that same duration.
 */
package app.photoviewer

import com.zennevel.ui.PhotoViewerView
import extensions.animateAlpha

internal class StartFadeAction(
    private val doOnStart: (Long) -> Unit,
    private val photoViewerView: PhotoViewerView
) :
    (Long) -> Unit {

    override fun invoke(duration: Long) {
        doOnStart(duration)
        photoViewerView.backgroundView.animateAlpha(1f, duration)
    }
}
