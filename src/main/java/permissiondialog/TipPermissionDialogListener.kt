package permissiondialog

import android.app.Activity
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.cloudtip.TipStatusObserver
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.permission.PermissionUtils

/**
 * Answers the storage permission dialog opened from the cloud tip's link. OK opens the system page
 * for the permission and asks the observer to check cloud permission and sync on its next resume;
 * cancel does nothing.
 */
class TipPermissionDialogListener(
    private val activity: Activity,
    private val observer: TipStatusObserver
) : PermissionDialogUtils.PermissionDialogListener {

    override fun onClick(permissionType: Int, hasClickOnOk: Boolean, permissions: ArrayList<String>?) {
        DebugUtil.i("TipPermissionDialogListener", "onClick type=$permissionType ok=$hasClickOnOk")
        if (!hasClickOnOk) {
            return
        }
        observer.needPermissionCheck = true
        if (permissionType == PermissionDialogUtils.TYPE_PERMISSION_ALL_FILE_ACCESS) {
            PermissionUtils.goToAppAllFileAccessConfigurePermissions(activity)
        } else {
            PermissionUtils.goToAppSettingConfigurePermissions(activity, permissions)
        }
    }
}
