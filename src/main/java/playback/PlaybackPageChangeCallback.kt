/*
 * Keeps the tab row in step with the pager: each page selection selects the matching tab, requests
 * the convert fragment when page 1 is shown, and records the tab switch.
 */
package playback

import androidx.viewpager2.widget.ViewPager2
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint

internal class PlaybackPageChangeCallback(private val fragment: PlaybackFragment) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        DebugUtil.i("PlaybackActivity", "onPageSelected position $position")
        super.onPageSelected(position)
        fragment.binding.tabLayout.selectTab(fragment.binding.tabLayout.getTabAt(position))
        if (position == 1) {
            fragment.getConvertFragment()
        }
        BuryingPoint.addPlaySwitchTab(position)
    }
}
