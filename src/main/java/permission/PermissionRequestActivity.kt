/*
 * Permission screen built on the shared PermissionActivity: it reports which audio and
 * notification permissions are still missing, tracks whether a system request is in flight, and
 * sends users to app settings or the privacy policy. The base class drives the flow by calling the
 * overridden hooks, and doRequestPermissionsFromSystem and onRequestPermissionsResult bracket each
 * system prompt. Several hooks are left empty, so the base flow continues without extra handling
 * here.
 */
package permission

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.action.BrowseFile2
import app.recorder.api.isAlreadyRecording
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.AppCardUtils
import navigation.PermissionNavigator
import recorder.bridge.ActivityRouter

open class PermissionRequestActivity : PermissionActivity() {
    private var dialogType: Int? = null
    /**
     * True only between handing permissions to the system and receiving the result callback.
     */
    private var permissionRequesting = false
    private var dialog: AlertDialog? = null

    override fun checkCanRequestPermission(): Boolean {
        return true
    }

    /**
     * Builds the request list only from permissions not yet held, so when all of them are granted
     * the result is an empty array.
     */
    override fun configPermission(): Array<String> {
        val permissionList = ArrayList<String>()
        if (!PermissionUtils.hasReadAudioPermission()) {
            permissionList.add(PermissionUtils.READ_AUDIO_PERMISSION())
        }

        if (!PermissionUtils.hasRecordAudioPermission()) {
            permissionList.add(Manifest.permission.RECORD_AUDIO)
        }

        // Notification permission is added only on Android T or later, and only while
        // hasRequestNotificationPermission reports false.
        if (BaseUtil.isAndroidTOrLater() && !PermissionUtils.hasNotificationPermission() && !PermissionUtils.hasRequestNotificationPermission(
                this
            )
        ) {
            permissionList.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        val permissionArray =
            if (permissionList.size > 0) permissionList.toTypedArray() else arrayOf()
        return permissionArray
    }

    override fun requestCode(): Int {
        return 108
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Cleared before delegating, so the base handling already sees that no request is in
        // flight.
        permissionRequesting = false
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun doRequestPermissionsFromSystem(permissions: Array<out String>) {
        super.doRequestPermissionsFromSystem(permissions)
        permissionRequesting = true
    }

    /**
     * Type 1 opens settings through the recorder activity class. Type 2 uses the recorder only
     * while a recording is running and the browse-file class otherwise. If the needed class is
     * null, nothing happens.
     */
    override fun goToAppSettingConfigurePermissions(type: Int, permissions: ArrayList<String>?) {
        when (type) {
            1 -> {
                val ralnoTia = ActivityRouter.getRecorderActivityClass()
                if (ralnoTia != null) {
                    PermissionNavigator.goToSetting(this, ralnoTia, permissions)
                }
            }

            2 -> {
                if (isAlreadyRecording()) {
                    DebugUtil.i("MiniRecordContinueUtil", "continueToSettingByContinueFlagOnRecordingState")
                    val recorder = ActivityRouter.getRecorderActivityClass()
                    if (recorder != null) {
                        // Reopens the recorder with the missing permissions bundled and
                        // NEXT_ACTION 3; NEW_TASK with CLEAR_TOP clears anything above an existing
                        // recorder instance instead of stacking another one.
                        val recoveryInd = Intent(this, recorder)
                        if (permissions != null) {
                            val bundle = Bundle()
                            bundle.putStringArrayList(
                                "mini_permission_key",
                                permissions
                            )
                            recoveryInd.putExtras(bundle)
                        }
                        recoveryInd.putExtra("NEXT_ACTION", 3)
                        recoveryInd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        with(AppCardUtils) {
                            recoveryInd.addContinueRequestPermissionFlag(
                                getString(com.renlano.common.R.string.continue_set_permssion_to_main_screen)
                            )
                        }
                        startActivity(recoveryInd)
                    }
                } else {
                    val bf2 = BrowseFile2.getBrowseFileClass()
                    if (bf2 != null) {
                        PermissionNavigator.goToSetting(this, bf2, permissions)
                    }
                }
            }
        }
    }

    override fun afterCheckAndShowPrivacyPolicyDialogOnResume(fromResult: Int) {
    }

    override fun onPrivacyPolicyFail(errorCode: Int) {
    }

    override fun onAgreeClick() {
    }

    override fun onClickSpan(index: Int) {
        when (index) {
            0 -> {
                // Link 0 opens policy type 2 on a light OS and type 1 otherwise, link 1 always
                // opens type 2, and any other link goes to the base class.
                val type = if (BaseUtil.isLightOS()) {
                    2
                } else {
                    1
                }
                PermissionNavigator.openPrivacyPolicy(this, type)
            }
            1 -> {
                val type = 2
                PermissionNavigator.openPrivacyPolicy(this, type)
            }
            else -> super.onClickSpan(index)
        }
    }

    override fun policyType(): Int {
        return 1
    }

    override fun doFinishActivityWhenRefusePermission() {
    }

    override fun dialogPermissionType(type: Int) {
        dialogType = type
    }

    override fun onDestroy() {
        // Dismissed before the base teardown, so no dialog stays attached to a destroyed window.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun permissionDialogStyleType(): Int {
        return 1
    }
}
