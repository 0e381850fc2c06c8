/*
 * Acts as the window-insets callback for the edit fragment. After the base class handles the
 * insets, it requests a layout for the current config and sizes the center divider margin from the
 * system bars. It then sets the navigation bar colour through TaskBarUtil, passing the activity's
 * navigationBarColor when the activity is a BaseActivity.
 */
package app.edit

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.utils.taskbar.TaskBarUtil

internal class NavigationInsetsCallback(val editFragment: EditRecordFragment, val fragment: FragmentActivity) :
    RootViewPersistentInsetsCallback() {
    override fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
        DebugUtil.i(DeDuplicateInsetsCallback.TAG, "initiateWindowInsets invoke checkNeedHideOtherView")
        super.onApplyInsets(view, insets)
        EditRecordFragment.requestLayoutForConfig(editFragment)
        val navigationBars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        // Insets are read ignoring visibility, so hidden bars still count; e.g. a top of 24 and a
        // bottom of 48 give a margin value of 72.
        editFragment.updateCenterDividerMargin(navigationBars.top + navigationBars.bottom)
        val navigationBarBottom = navigationBars.bottom
        // The colour argument is null when the activity is not a BaseActivity.
        TaskBarUtil.setNavigationColorOnSupportTaskBar(navigationBarBottom, fragment, (fragment as? BaseActivity)?.navigationBarColor())
    }

}
