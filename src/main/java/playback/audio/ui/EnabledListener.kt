package playback.audio.ui

internal class EnabledListener(
    private val fragment: AudioPlaybackFragment,
) : (Boolean) -> Unit {
    /**
     * Both option texts always share the same enabled state.
     */
    override fun invoke(it: Boolean) {
        fragment.summaryBinding?.optionText?.isEnabled = it
        fragment.summaryBinding?.secondOptionText?.isEnabled = it
    }
}
