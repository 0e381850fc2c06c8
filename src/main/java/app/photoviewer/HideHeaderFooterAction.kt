/*
 * Hides the activity's header and footer with GONE, so they take no layout space.
 */
package app.photoviewer

import android.view.View
import com.zennevel.ui.PhotoViewerActivity

internal class HideHeaderFooterAction(private val activity: PhotoViewerActivity) :
    () -> Unit {

    override fun invoke() {
        activity.layoutHeader.visibility = View.GONE
        activity.layoutFooter.visibility = View.GONE
    }
}
