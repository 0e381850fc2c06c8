package popview

import com.renlano.record.RecorderActivity
import com.renlano.record.draviria.PopPicture

/**
 * Told which picture the user chose in the picture viewer opened from the recommendation popup;
 * that picture becomes a picture mark. Without a choice the mark list is just let go again.
 */
class PhotoViewerCallback(private val launcher: RecorderActivity.DraviRiaLauncher) : (PopPicture?) -> Unit {
    override fun invoke(picture: PopPicture?) {
        if (picture == null) {
            launcher.markHolder.setBlockUpdate(false)
            return
        }
        launcher.addPictures(arrayListOf(picture))
    }
}
