/*
 * Wraps the fragment's search refresh as a no-argument function value.
 */
package playback

internal class PlaybackSearchRefreshAction(private val fragment: PlaybackFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshSearchResult()
    }
}
