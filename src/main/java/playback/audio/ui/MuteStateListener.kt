package playback.audio.ui

import playback.PlaybackViewModel

internal class MuteStateListener(
    private val fragment: AudioPlaybackFragment,
) : (PlaybackViewModel.PlaybackSource) -> Unit {

    override fun invoke(playbackSource: PlaybackViewModel.PlaybackSource) {
        // True only when isPlaying is false; an unset value gives false.
        val isPlaying = fragment.mViewModel.isPlaying.value?.not() ?: false
        AudioPlaybackFragment.updateActivityControls(
            fragment,
            isPlaying,
            playbackSource.isSoundSource()
        )
    }
}
