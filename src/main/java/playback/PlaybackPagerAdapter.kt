/*
 * Supplies the pager's pages: page 0 is the audio playback fragment, and every other position gets
 * an empty fragment.
 */
package playback

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.EmptyFragment
import com.renlano.base.utils.DebugUtil
import playback.audio.ui.AudioPlaybackFragment

internal class PlaybackPagerAdapter(private val fragment: PlaybackFragment) :
    FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        DebugUtil.i("PlaybackActivity", "createFragment position $position")
        return when (position) {
            0 -> AudioPlaybackFragment()
            else -> EmptyFragment()
        }
    }

    override fun getItemCount(): Int {
        // There is one page per tab title, and with no titles the pager is empty.
        return fragment.tabTitles?.size ?: 0
    }
}
