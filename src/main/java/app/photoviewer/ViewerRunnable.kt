/*
 * Opens the activity's viewer view with the stored flag, passing FadeAllViewsAction as the fade
 * callback.
 */
package app.photoviewer

import android.view.View
import com.zennevel.ui.PhotoViewerActivity

internal class ViewerRunnable(
    view: View,
    private val activity: PhotoViewerActivity,
    private val flag: Boolean
) : Runnable {

    override fun run() {
        activity.viewerView.open(flag, FadeAllViewsAction(activity))
    }
}
