package playback

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.tabs.TabLayout
import com.renlano.playback.R

/**
 * Views of layout fragment_playback_container: toolbar, tabs, pages, the loading view and the
 * play button panel.
 */
class FragmentPlaybackContainerBinding private constructor(
    val rootView: View,
    @JvmField val toolbar: COUIToolbar,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
    val colorLoadView: View,
    val body: View,
    val buttonPanel: ButtonPanelBinding
) {
    /**
     * Views of layout activity_playback_button_panel.
     */
    class ButtonPanelBinding(
        val root: View,
        val layoutSeekbar: ViewGroup,
        val currentTimeText: TextView,
        val durationText: TextView,
        val redCircleIcon: ImageView,
        val imgBackward: ImageView,
        val imgForward: ImageView,
        val imgSpeed: ImageView,
        val imgTrim: ImageView
    )

    companion object {
        private fun <T : View> View.required(id: Int): T =
            findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        @JvmStatic
        fun bind(root: View): FragmentPlaybackContainerBinding {
            val panel: View = root.required(R.id.buttonPanel)
            return FragmentPlaybackContainerBinding(
                root,
                root.required(R.id.toolbar),
                root.required(R.id.tab_layout),
                root.required(R.id.viewpager),
                root.required(R.id.color_load_view),
                root.required(R.id.body),
                ButtonPanelBinding(
                    panel,
                    panel.required(R.id.ll_seekbar_container),
                    panel.required(R.id.tv_current),
                    panel.required(R.id.tv_duration),
                    panel.required(R.id.red_circle_icon),
                    panel.required(R.id.img_backward),
                    panel.required(R.id.img_forward),
                    panel.required(R.id.img_speed),
                    panel.required(R.id.img_trim)
                )
            )
        }
    }
}
