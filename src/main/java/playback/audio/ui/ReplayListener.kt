package playback.audio.ui

internal class ReplayListener(
    private val fragment: AudioPlaybackFragment,
) : (Boolean) -> Unit {

    override fun invoke(isReplay: Boolean) {
        // Only true triggers a replay; false is ignored.
        if (isReplay) {
            fragment.replay()
        }
    }
}
