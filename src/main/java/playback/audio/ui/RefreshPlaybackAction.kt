package playback.audio.ui

/**
 * Adapts refreshPlayback to a no-argument function type for callers.
 */
internal class RefreshPlaybackAction(
    private val fragment: AudioPlaybackFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.refreshPlayback()
    }
}
