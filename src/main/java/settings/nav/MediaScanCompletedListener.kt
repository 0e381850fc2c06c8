package settings.nav

import android.app.Activity
import android.content.ActivityNotFoundException
import androidx.appcompat.app.AlertDialog
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.EnableAppUtil
import com.renlano.setting.R

/** Opens another app (the user manual, the boot guide) from the settings pages. */
object MediaScanCompletedListener {

    /**
     * Opens the app of [packageName]: 0 launched, 1 not installed or nothing to launch, 2 the app
     * is turned off and the dialog asking to turn it on is shown and handed to [disableDialogFun].
     */
    @JvmStatic
    fun launchActivity(activity: Activity, packageName: String, disableDialogFun: (AlertDialog) -> Unit): Int {
        when (EnableAppUtil.isAppInstallEnabled(activity, packageName)) {
            EnableAppUtil.APP_NOT_INSTALLED -> return 1
            EnableAppUtil.APP_DISABLED -> {
                disableDialogFun(EnableAppUtil.showEnableDialog(activity, packageName,
                    R.string.enable_app_dialog_title, R.string.enable_app_dialog_message))
                return 2
            }
        }
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName) ?: return 1
        return try {
            activity.startActivity(intent)
            0
        } catch (e: ActivityNotFoundException) {
            DebugUtil.e("SettingsNavigator", "launch $packageName failed", e)
            1
        }
    }
}
