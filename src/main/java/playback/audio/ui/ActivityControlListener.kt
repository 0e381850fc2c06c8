package playback.audio.ui

import com.renlano.base.utils.DebugUtil

internal class ActivityControlListener(
    private val fragment: AudioPlaybackFragment,
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        DebugUtil.i("PlaybackAudioFragment", "mShowActivityControlView changed $it")
        // A missing playback source counts as not a sound source; the controls get the negated
        // flag.
        val isSoundSource = fragment.mViewModel.playbackSource.value?.isSoundSource() ?: false
        AudioPlaybackFragment.updateActivityControls(
            fragment,
            !it,
            isSoundSource
        )
    }
}
