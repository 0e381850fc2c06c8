/*
 * Runs the update check as a named ActivityRunnable. It first requires a non-null activity and
 * read audio permission. It then builds an UpdateChecker with a centered dialog style and calls
 * checkUpdate, bracketed by debug logs.
 */
package sau

import util.ActionFactory
import android.app.Activity
import com.renlano.base.utils.ActivityRunnable
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils
import update.UpdateChecker
import com.support.appcompat.R

class SauCheckRunnable(activity: Activity, handlerHolder: MainHandlerHolder) :
    ActivityRunnable<Activity>("sau check", activity) {
    private val handlerHolder: MainHandlerHolder = handlerHolder

    override fun run(activity: Activity?) {
        DebugUtil.i(TAG, "delayOnCreate sau check")
        // A null activity makes the run a no-op.
        if (activity != null) {
            try {
                // Without read audio permission the check is skipped silently.
                if (!PermissionUtils.hasReadAudioPermission()) {
                    return
                }
                DebugUtil.i(TAG, "sauCheckUpdate begin")
                val styleId: Int = R.style.COUIAlertDialog_Center
                val state = UpdateChecker.Builder(activity, styleId)
                activity.getColor(
                    R.color.coui_alert_dialog_content_text_color
                )
                UpdateChecker(state).checkUpdate()
                DebugUtil.i(TAG, "sauCheckUpdate end")
            } catch (ex: Throwable) {
                ActionFactory.logError("exception in sauCheckUpdate ", ex, TAG)
            }
        }
    }

    companion object {
        private const val TAG = "SAUHelper"
    }
}
