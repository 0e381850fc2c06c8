package navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.action.BrowseFile2
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.AppCardUtils

/**
 * From a page that cannot show the system pages itself (the cover-screen recorder), continues on
 * the main screen in [target]: NEXT_ACTION 3 opens the permission settings for the given
 * permissions, NEXT_ACTION 1 the privacy policy.
 */
object PermissionNavigator {
    private const val TAG = "PermissionNavigator"

    @JvmStatic
    fun goToSetting(activity: Activity, target: Class<*>, permissions: ArrayList<String>?) {
        val intent = Intent(activity, target)
        if (permissions != null) {
            intent.putExtras(Bundle().apply { putStringArrayList("mini_permission_key", permissions) })
        }
        intent.putExtra("NEXT_ACTION", 3)
        start(activity, intent)
    }

    /** Opens the privacy policy on the main screen's home page; [type] 1 user notice, 2 policy. */
    @JvmStatic
    fun openPrivacyPolicy(activity: Activity, type: Int) {
        val target = BrowseFile2.getBrowseFileClass() ?: return
        DebugUtil.i(TAG, "openPrivacyPolicy type=$type")
        val intent = Intent(activity, target)
        intent.putExtra("NEXT_ACTION", 1)
        start(activity, intent)
    }

    private fun start(activity: Activity, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        with(AppCardUtils) {
            intent.addContinueRequestPermissionFlag()
        }
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "start ${intent.component} error $e")
        }
    }
}
