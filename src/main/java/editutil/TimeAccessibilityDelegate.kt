package editutil

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import app.edit.EditViewModel
import com.renlano.base.utils.TimeUtils

/**
 * Reads the timer as a spoken duration of the current play time.
 */
class TimeAccessibilityDelegate(private val viewModel: EditViewModel) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.contentDescription = TimeUtils.getContentDescriptionForTimeDuration(viewModel.currentPosition())
    }
}
