/*
 * Wraps the activity's finish call as a no-argument callback.
 */
package app.photoviewer

import com.zennevel.ui.PhotoViewerActivity

internal class FinishActivityAction(private val activity: PhotoViewerActivity) :
    () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
