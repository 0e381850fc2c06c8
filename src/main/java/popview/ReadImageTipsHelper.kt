package popview

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.permission.PermissionUtils

/**
 * Shows, once, the tip that the app may read only some of the pictures (so fewer pictures can be
 * recommended), with a way to the permission settings. [pendingShow] marks a tip waiting for the
 * page to be free.
 */
class ReadImageTipsHelper(private val controller: IPopViewController) {

    /** Shows the tip in [parentView]. */
    inner class ShowTipsRunnable : Runnable {
        var parentView: ViewGroup? = null

        override fun run() {
            val parent = parentView ?: return
            if (controller.isReadImageSnackShown()) return
            pendingShow = false
            DebugUtil.i(TAG, "show read image permission tips")
            Snackbar.make(parent, R.string.images_permission_record_turned_on_toast, Snackbar.LENGTH_LONG)
                .setAction(R.string.app_name_settings) {
                    val activity = parent.context as? Activity
                    PermissionUtils.goToAppSettingConfigurePermissions(activity, arrayListOf(PermissionUtils.READ_IMAGE_PERMISSION()))
                }
                .show()
        }
    }

    var pendingShow = false
    val handler = Handler(Looper.getMainLooper())
    val showTipsRunnable = ShowTipsRunnable()

    companion object {
        private const val TAG = "ReadImageTipsHelper"
    }
}
