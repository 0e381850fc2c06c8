/*
 * Sets the play value in the UI state, then reassigns the state so observers run again.
 */
package playback

/**
 * 播放数值更新器
 */
class PlayValueUpdater(private val viewModel: PlaybackActivityViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        viewModel.uiState.value?.playValue = value!!
        viewModel.uiState.value = viewModel.uiState.value
    }
}
