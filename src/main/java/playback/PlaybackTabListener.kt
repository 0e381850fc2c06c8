/*
 * Keeps the playback tabs, the view pager and the view model's current-tab value in step. It also
 * restyles tab labels so the selected one uses the fragment's typeface and the others use the
 * default. Selecting a tab dismisses the tips tied to that tab.
 */
package playback

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.TipUtil
import com.renlano.playback.R
import androidx.core.content.ContextCompat

internal class PlaybackTabListener(
    private val fragment: PlaybackFragment
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
        DebugUtil.i(
            "PlaybackActivity",
            "onTabSelected tab?.position ${tab?.position} , tab?.tag ${tab?.tag}"
        )
        // Reselection stores the tab's tag, cast to Int, whereas selection stores the tab's
        // position.
        fragment.viewModel?.mCurrentTab?.value = tab?.tag as Int
        DebugUtil.i(
            "PlaybackActivity",
            "onTabSelected mCurrentTabType ${
                fragment.viewModel?.mCurrentTab?.value
            }"
        )

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab counts as position 0. Tab 0 dismisses the role tips, and tab 1 dismisses the
        // guide tip.
        when (tab?.position ?: 0) {
            0 -> {
                TipUtil.dismissSelf("key_tips_role_change")
                TipUtil.dismissSelf("key_tips_role_name_change")
            }
            1 -> {
                TipUtil.dismissSelf("key_tips_guide_change")
            }
            else -> {}
        }
        fragment.viewModel?.mCurrentTab?.value = tab?.position ?: 0
        // The page change animates only while the body is visible; otherwise the pager jumps
        // straight to the page.
        fragment.binding.viewPager.setCurrentItem(
            tab?.position ?: 0,
            fragment.binding.body.visibility == View.VISIBLE
        )

        // 更新选中文字样式
        tab?.customView?.findViewById<TextView>(R.id.item_tab)?.apply {
            // Selected and unselected labels get the same colour, so only the typeface marks the
            // selected tab.
            setTextColor(
                ContextCompat.getColor(
                    context.applicationContext,
                    com.support.appcompat.R.color.coui_color_primary_neutral
                )
            )
        }?.apply { typeface = fragment.typeface }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.item_tab)?.apply {
            // Going back to the default typeface undoes the selected style.
            setTextColor(
                ContextCompat.getColor(
                    context.applicationContext,
                    com.support.appcompat.R.color.coui_color_primary_neutral
                )
            )
        }?.apply { typeface = Typeface.DEFAULT }
    }
}
