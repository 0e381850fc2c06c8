package playback.audio.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint

/**
 * Reacts to mark actions: 0 only clears the pending action, 1 and 2 also count a delete or rename,
 * 3 handles an added mark; other values do nothing.
 */
internal class LastMarkActionListener(
    private val fragment: AudioPlaybackFragment,
) : (Int) -> Unit {
    override fun invoke(lastMarkAction: Int) {
        DebugUtil.i("PlaybackAudioFragment", "lastMarkAction changed $lastMarkAction")
        when (lastMarkAction) {
            0 -> {
                fragment.setPendingAction(null)
            }
            1 -> {
                fragment.setPendingAction(null)
                BuryingPoint.addMarkDelete(fragment.mViewModel.markCount.value ?: 0)
            }
            2 -> {
                fragment.setPendingAction(null)
                BuryingPoint.addMarkRename(fragment.mViewModel.markCount.value ?: 0)
            }
            3 -> {
                try {
                    // Read once so the deferred scroll targets the mark added now, even if
                    // lastMarkPos changes before it runs.
                    val lastMarkPos = fragment.mViewModel.lastMarkPos
                    fragment.setPendingAction {
                        val manager =
                            fragment.binding?.markListView?.layoutManager as? LinearLayoutManager
                        manager?.scrollToPositionWithOffset(lastMarkPos, 0)
                        // Open the mark list when it is not visible yet
                        if (fragment.binding?.markListLayout?.visibility != View.VISIBLE) {
                            fragment.mViewModel.showMarkList.value = true
                        }
                    }
                    if (arrayOf(3, 5, 0).contains(fragment.mViewModel.playerController.playerState.value)) {
                        BuryingPoint.addMarkWhenUnplay()
                    }
                    BuryingPoint.addMarkAdd(fragment.mViewModel.markCount.value ?: 0)
                } catch (e: Exception) {
                    DebugUtil.e("PlaybackAudioFragment", "ADD MARK ERROR", e)
                }
            }
        }
    }
}
