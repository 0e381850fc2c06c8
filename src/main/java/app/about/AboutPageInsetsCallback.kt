/*
 * Handles window insets for the about screen. After the base callback runs, it reads the bottom
 * navigation-bar inset and adds it to the ICP info view's bottom margin when that view is visible
 * and the host is a RecordAboutActivity. It then passes the same inset, with the activity's
 * navigation bar colour, to the taskbar helper.
 */
package app.about

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.utils.taskbar.TaskBarUtil
import com.renlano.setting.R
import com.renlano.setting.about.RecordAboutActivity
import androidx.core.view.WindowInsetsCompat

class AboutPageInsetsCallback(val activity: Activity) : RootViewPersistentInsetsCallback() {
    override fun onApplyInsets(rootView: View, insets: WindowInsetsCompat) {
        super.onApplyInsets(rootView, insets)
        DebugUtil.i(DeDuplicateInsetsCallback.TAG, "onApplyInsets")
        val bottomInset: Int = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        (activity as? RecordAboutActivity)?.apply {
            binding?.icpInfoView?.let { protocol ->
                if (protocol.visibility == View.VISIBLE) {
                    (protocol.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // The margin is rebuilt from the base dimension on each call rather than
                        // added to the current margin, so repeated inset dispatches never stack
                        // up; e.g. a 24px dimen with a 48px inset gives 72px every time.
                        bottomMargin =
                            resources.getDimensionPixelOffset(R.dimen.setting_icp_info_margin_bottom) + bottomInset
                    }.also {
                        // Assigning layoutParams back is what requests a new layout with the
                        // changed margin.
                        protocol.layoutParams = it
                    }
                }
            }
        }

        TaskBarUtil.setNavigationColorOnSupportTaskBar(
            bottomInset,
            activity,
            (activity as? BaseActivity)?.navigationBarColor()
        )
    }
}
