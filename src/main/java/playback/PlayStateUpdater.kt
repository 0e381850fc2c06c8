/*
 * Stores the source in the current UI state, then reassigns that state to itself so its observers
 * run again.
 */
package playback

/**
 * 播放状态更新器
 */
class PlayStateUpdater(private val viewModel: PlaybackActivityViewModel) :
    (PlaybackActivityViewModel.PlaybackSource?) -> Unit {
    override fun invoke(source: PlaybackActivityViewModel.PlaybackSource?) {
        viewModel.uiState.value?.source = source!!
        viewModel.uiState.value = viewModel.uiState.value
    }
}
