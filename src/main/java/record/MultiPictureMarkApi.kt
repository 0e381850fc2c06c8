package record

import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import annotation.Command
import com.renlano.common.databean.MarkMetaData
import com.renlano.record.draviria.PopPicture
import com.renlano.record.draviria.PopViewLoadingActivity
import com.renlano.record.draviria.startPopViewLoadingCoroutine

/**
 * The "MultiDraviRiaAction" component: turns several picked photos into picture marks through
 * the loading page.
 */
object MultiPictureMarkApi {

    /**
     * Opens the loading page on [photos] (PopPicture items). [loadingCallback] gets the loaded
     * marks and returns how many were added; [finishCallback] runs when the page closes. The page's
     * result comes back under [requestCode].
     */
    @JvmStatic
    @Command("startPopViewLoadingActivity")
    fun startPopViewLoadingActivity(
        activity: AppCompatActivity,
        photos: ArrayList<Parcelable>,
        loadingCallback: (ArrayList<MarkMetaData>) -> Int,
        finishCallback: () -> Unit,
        requestCode: Int
    ) {
        PopViewLoadingActivity.resultCallback = loadingCallback
        PopViewLoadingActivity.cancelCallback = finishCallback
        activity.startPopViewLoadingCoroutine(requestCode, ArrayList(photos.filterIsInstance<PopPicture>()))
    }
}
