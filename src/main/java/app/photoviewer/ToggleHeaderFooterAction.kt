/*
 * Flips the header and footer together between VISIBLE and GONE.
 */
package app.photoviewer

import android.view.View
import com.zennevel.ui.PhotoViewerActivity
import photoviewer.PhotoViewerApi

internal class ToggleHeaderFooterAction(
    private val activity: PhotoViewerActivity
) :
    () -> Unit {

    override fun invoke() {
        // The toggle is skipped entirely while pendingImages has a selectionListener. The header's
        // current state decides for both bars, so the footer always ends up matching the header.
        PhotoViewerApi.pendingImages?.selectionListener ?: run {
            activity.layoutHeader.run {
                if (visibility == View.VISIBLE) {
                    activity.layoutHeader.visibility = View.GONE
                    activity.layoutFooter.visibility = View.GONE
                } else {
                    activity.layoutHeader.visibility = View.VISIBLE
                    activity.layoutFooter.visibility = View.VISIBLE
                }
            }
        }
    }
}
