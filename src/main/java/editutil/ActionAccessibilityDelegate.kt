/*
 * An accessibility delegate that sets the host's description each time its node info is built. The
 * description says pause while the editor's player is playing and play otherwise.
 */
package editutil

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import app.edit.EditViewModel
import com.renlano.common.R

/**
 * Reads the play button as "play" or "pause", after the player's state.
 */
class ActionAccessibilityDelegate(private val viewModel: EditViewModel, private val button: View?) :
    View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // The player is read on every call, so the spoken label follows the current state.
        val playing = viewModel.playerController.isPlaying()
        info.contentDescription = host.context.getString(if (playing) R.string.recorder_pause else R.string.recorder_play)
    }
}
