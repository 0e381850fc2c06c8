/*
 * Reacts to the end of a delete started from the playback delete dialog. Only a successful delete
 * does anything: it sends the file-changed broadcast, clears the shared play data, counts the
 * success and vibrates when an activity is at hand.
 */
package playback

import androidx.fragment.app.FragmentActivity
import app.action.BrowseFile2
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.fileoperator.delete.OnFileDeleteListener
import com.renlano.common.utils.VibrateUtils

/**
 * 文件删除结果监听器
 */
class DeleteFileResultListener(
    private val playbackFragment: PlaybackFragment,
    private val activity: FragmentActivity?
) : OnFileDeleteListener {
    
    override fun onDeleteFileResult(result: Boolean) {
        if (result) {
            playbackFragment.responseRenameBatch()
            BrowseFile2.clearViewModelPlayData(playbackFragment.activityViewModel)
            BuryingPoint.addPlayMoreDeleteSuccess()
            activity?.let { VibrateUtils.vibrate(it) }
        }
    }

    /**
     * PlaybackFragment.onActivityResult finishes the delete for request code 212.
     */
    override fun provideDeleteRequestCode(): Int {
        return 212
    }
}
