/*
 * Sets the same alpha on the activity's header and footer, for example while the viewer is being
 * dragged or faded.
 */
package app.photoviewer

import android.view.View
import com.zennevel.ui.PhotoViewerActivity
import photoviewer.PhotoViewerApi

internal class HeaderFooterAlphaAction(private val activity: PhotoViewerActivity) :
    (Float) -> Unit {

    override fun invoke(alpha: Float) {
        // The block runs only when pendingImages has no selectionListener, and only while the
        // header is visible. The header's visibility also decides for the footer.
        PhotoViewerApi.pendingImages?.selectionListener ?: run {
            activity.layoutHeader.run {
                if (visibility == View.VISIBLE) {
                    activity.layoutHeader.alpha = alpha
                    activity.layoutFooter.alpha = alpha
                }
            }
        }
    }
}
