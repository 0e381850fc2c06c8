/*
 * Keeps the play button's spoken label in step with playback: on accessibility focus, the red
 * circle's content description becomes pause while playing and play otherwise, and then the event
 * is sent on.
 */
package playback

import android.view.View
import com.renlano.common.R

internal class PlaybackAccessibilityDelegate(private val fragment: PlaybackFragment) :
    View.AccessibilityDelegate() {
    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        // Accessibility focus on the play button: describe the action it will perform
        if (eventType == 32768) {
            val viewModel = fragment.viewModel
            // A missing view model or controller counts as not playing, so the button is read as
            // play.
            val isPlaying = viewModel?.playerController?.isPlaying() ?: false
            if (isPlaying) {
                fragment.binding.buttonPanel.redCircleIcon.contentDescription =
                    fragment.getResources().getString(R.string.recorder_pause)
            } else {
                fragment.binding.buttonPanel.redCircleIcon.contentDescription =
                    fragment.getResources().getString(R.string.recorder_play)
            }
        }
        super.sendAccessibilityEvent(host, eventType)
    }
}
