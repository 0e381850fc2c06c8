/*
 * Wraps PhotoViewerView.refresh as a no-argument callback.
 */
package app.photoviewer

import com.zennevel.ui.PhotoViewerView

internal class RefreshViewAction(private val photoViewerView: PhotoViewerView) :
    () -> Unit {

    override fun invoke() {
        photoViewerView.refresh()
    }
}
