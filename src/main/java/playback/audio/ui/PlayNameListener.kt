package playback.audio.ui

import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil

internal class PlayNameListener(
    private val fragment: AudioPlaybackFragment,
) : (String) -> Unit {
    override fun invoke(playName: String) {
        DebugUtil.i("PlaybackAudioFragment", "the play name changes to $playName")
        // Shown through title(); the log above keeps the unformatted name.
        fragment.binding?.playNameText?.text = playName.title()
    }
}
