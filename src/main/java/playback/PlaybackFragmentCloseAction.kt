/*
 * Function-typed action that asks the fragment for its convert fragment and always returns no
 * view.
 */
package playback

import android.view.View

internal class PlaybackFragmentCloseAction(private val fragment: PlaybackFragment) :
    () -> View? {
    override fun invoke(): View? {
        fragment.apply {
            getConvertFragment()
        }
        return null
    }
}
