/*
 * Base activity that decides which runtime permissions the current screen still needs, asks for
 * them, and handles denials, including a once-only prompt for notification permission.
 * Privacy-policy callbacks (onAgreeClick, onPrivacyPolicyFail,
 * afterCheckAndShowPrivacyPolicyDialogOnResume) lead into checkRequestAllFilePermission or
 * requestPermission. requestPermission builds the list with configPermission, then either invokes
 * the granted listener, shows a settings dialog, or starts a system request using the code from
 * requestCode(). onRequestPermissionsResult records the outcome in shared flags and sends denials
 * to record-screen or other-screen handling, which may launch the transparent notification
 * activity or a dialog. Dialog buttons come back through onClick, and both dialog references are
 * released before every new round and in onDestroy.
 */
package com.renlano.common.permission

import app.stitch.StitchRequest
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.task.ActivityTaskUtils
import component.ClassResolver
import component.InstanceProvider
import util.ActionFactory
import util.InterceptorChain
import util.ReflectHelper
import app.interceptor.Interceptor
import logging.ErrorLog
import app.action.BrowseFile2
import app.action.EditRecordAction
import module.SystemRecordAction
import app.playback3.PlaybackActions
import record.RecordAction
import result.ResultHolder
import setting.RecordSettingAction
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList
import java.util.Arrays

open class PermissionActivity : PrivacyPolicyBaseActivity(), PermissionDialogUtils.PermissionDialogListener {
    companion object {
        private const val TAG = "PermissionActivity"

        /**
         * 打开通知权限的透明Activity
         */
        private fun startNotificationPermissionTransparentActivity(activity: Activity) {
            // The current navigation bar color travels as the "color" extra, and request code 107
            // is the value onActivityResult checks to set
            // mIsOnResumeFromNotificationTransparentActivity.
            val intent = Intent(activity, NotificationPermissionSnackBarTransparentActivity::class.java)
            intent.putExtra("color", activity.window.navigationBarColor)
            // 107: 通知权限透明Activity的请求码，在onActivityResult中判断
            activity.startActivityForResult(intent, 107)
        }

        /**
         * 显示通知权限的SnackBar，已经显示过则不再显示
         */
        fun showRequestNotificationPermissionSnackBar(activity: Activity?) {
            if (activity == null) {
                DebugUtil.i(TAG, "activity = null！")
                return
            }
            // This stored flag is what limits the prompt to one showing; it is set by
            // showRequestNotificationPermissionSnackBarWithoutCheck, by a cancel on dialog code 2,
            // and by the finishing path of showNotificationPermissionSnackBar.
            if (PermissionUtils.hasShowNotificationPermissionSnackBar(BaseApplication.getAppContext())) {
                DebugUtil.i(TAG, "已经显示过权限受阻弹窗！")
                return
            }
            showRequestNotificationPermissionSnackBarWithoutCheck(activity)
        }

        /**
         * 直接显示通知权限的SnackBar(无校验)
         */
        @JvmStatic
        fun showRequestNotificationPermissionSnackBarWithoutCheck(activity: Activity?) {
            if (activity == null) {
                DebugUtil.i(TAG, "activity = null！")
                return
            }
            startNotificationPermissionTransparentActivity(activity)
            // The flag is set as soon as the activity is launched, not when the user responds, so
            // the prompt counts as shown even if it is dismissed at once.
            PermissionUtils.setHasShowNotificationPermissionSnackBar(activity)
        }
    }

    /**
     * Set from PermissionDialogUtils.showPermissionsDialog; releasePermissionDialog dismisses and
     * nulls it before each new request, after each dialog click and in onDestroy.
     */
    private var mPermissionDialog: Dialog? = null
    /**
     * Set when a result grants everything; the next requestPermission that finds all permissions
     * granted clears it instead of invoking the listener, so one grant fires the listener once,
     * not twice.
     */
    private var hasGrantedOnRequestPermissionsResultAfter = false
    /**
     * Set on any denied result and never cleared in this class; once true, non-record screens with
     * a pending rationale get the settings dialog instead of another system prompt.
     */
    private var hasDeniedOnRequestPermissionsResultAfter = false
    /**
     * True from the moment a system request is launched until a non-empty result arrives.
     */
    private var requestingPermission = false
    private var mPermissionAllFileDialog: Dialog? = null
    private var mPermissionGrantedListener: (() -> Unit)? = null
    /**
     * Set when returning from request code 107 and consumed by the next
     * afterCheckAndShowPrivacyPolicyDialogOnResume, so coming back from the transparent activity
     * does not start another permission round.
     */
    private var mIsOnResumeFromNotificationTransparentActivity = false

    /**
     * Tags each line with the concrete subclass name so logs from different screens can be told
     * apart.
     */
    private fun log(result: Any?) {
        DebugUtil.i("$TAG-${this::class.java.simpleName}", result.toString())
    }

    /**
     * On Android R and later without all-file access, the all-file dialog is shown (only if not
     * already showing) instead of requesting; in every other case the runtime request starts
     * directly.
     */
    override fun onAgreeClick() {
        // 版本低于Android 11,重新申请权限
        // 版本高于Android 10,没有All file permission时才重新申请权限
        if (!BaseUtil.isAndroidROrLater()) {
            requestPermission()
        } else if (!PermissionUtils.hasAllFilePermission()) {
            // 已经展示过All file accession弹窗后，不需要重复展示！
            if (!isAllFileDialogShowing()) {
                mPermissionAllFileDialog = PermissionDialogUtils.showPermissionAllFileAccessDialog(this, this)
            }
        } else {
            requestPermission()
        }
    }

    override fun onPrivacyPolicyFail(requestCode: Int) {
        // Only request code 8 is handled here; the stored next action chooses the path: 1
        // re-checks all-file access, 2 requests runtime permissions, and any other value does
        // nothing.
        if (requestCode == 8) {
            when (PermissionUtils.getNextAction()) {
                1 -> {
                    checkRequestAllFilePermission()
                }
                2 -> {
                    requestPermission()
                }
            }
        }
    }

    /**
     * Request codes 1 and 2 map to the same two paths as the next action in onPrivacyPolicyFail.
     */
    override fun afterCheckAndShowPrivacyPolicyDialogOnResume(requestCode: Int) {
        if (mIsOnResumeFromNotificationTransparentActivity) {
            mIsOnResumeFromNotificationTransparentActivity = false
            return
        }
        // Any dialog left over from an earlier round is dismissed first, so a new dialog never
        // sits on top of a stale one.
        releasePermissionDialog()
        when (requestCode) {
            1 -> {
                checkRequestAllFilePermission()
            }
            2 -> {
                requestPermission()
            }
        }
    }

    private fun checkRequestAllFilePermission() {
        // In EXP builds the next action is recorded before requesting, so a later privacy-policy
        // callback can resume the same step.
        val notAllFileAccessRequest = fun() {
            if (BaseUtil.isEXP()) {
                PermissionUtils.setNextActionForRequestPermission(this)
            }
            requestPermission()
        }
        // 低于Android 11或isEXP时，不申请所有文件管理权限
        when {
            !BaseUtil.isAndroidROrLater() || BaseUtil.isEXP() -> {
                notAllFileAccessRequest()
            }
            else -> {
                // Only here, on Android R or later and not EXP, is the all-file dialog offered;
                // with all-file access already granted the flow falls through to the runtime
                // request.
                if (!PermissionUtils.hasAllFilePermission()) {
                    // 已经展示过All file accession弹窗后，不需要重复展示！
                    if (isAllFileDialogShowing()) {
                        log("mPermissionAllFileDialog is showing")
                    } else {
                        mPermissionAllFileDialog = PermissionDialogUtils.showPermissionAllFileAccessDialog(this, this)
                    }
                } else {
                    notAllFileAccessRequest()
                }
            }
        }
    }

    /**
     * Handles buttons from both dialog kinds: code 0 comes from the all-file dialog, while codes 1
     * and 2 come from permission dialogs, and each branch releases its own dialog afterwards.
     */
    override fun onClick(
        requestCode: Int,
        isConfirmed: Boolean,
        deniedPermissions: ArrayList<String>?,
    ) {
        when (requestCode) {
            0 -> {
                // The next action is stored before either branch, so after the user returns from
                // the all-file settings screen the privacy callbacks know to continue with the
                // runtime request.
                PermissionUtils.setNextActionForRequestPermission(this)
                if (isConfirmed) {
                    PermissionUtils.goToAppAllFileAccessConfigurePermissions(this)
                } else if (!ClickUtils.isFastDoubleClick()) {
                    requestPermission()
                }
                releasePermissionAllFileDialog()
            }

            1 -> {
                if (isConfirmed) {
                    goToAppSettingConfigurePermissions(requestCode, deniedPermissions)
                } else {
                    // Declining to open settings finishes the activity by default; subclasses can
                    // override doFinishActivityWhenRefusePermission to stay open.
                    doFinishActivityWhenRefusePermission()
                }
                releasePermissionDialog()
            }

            2 -> {
                if (isConfirmed) {
                    goToAppSettingConfigurePermissions(requestCode, deniedPermissions)
                } else {
                    DebugUtil.d(TAG, "onClick TYPE_PERMISSION_POST_NOTIFICATION dialog cancel")
                    // Declining here marks the notification prompt as shown, so
                    // showRequestNotificationPermissionSnackBar skips it from now on.
                    PermissionUtils.setHasShowNotificationPermissionSnackBar(this)
                }
                releasePermissionDialog()
            }
        }
    }

    /**
     * Hook for every path that ends the screen after a refused permission.
     */
    open fun doFinishActivityWhenRefusePermission() {
        finish()
    }

    /**
     * The default ignores type; it is passed through so overrides can tell dialog codes 1 and 2
     * apart.
     */
    open fun goToAppSettingConfigurePermissions(type: Int, permissions: ArrayList<String>? = null) {
        PermissionUtils.goToAppSettingConfigurePermissions(this, permissions)
    }

    fun isPermissionDialogShowing(): Boolean {
        return mPermissionDialog != null && mPermissionDialog!!.isShowing
    }

    /**
     * Dismisses only a showing dialog, but always clears the reference, so a hidden dialog is also
     * dropped.
     */
    private fun releasePermissionDialog() {
        if (mPermissionDialog?.isShowing == true) {
            mPermissionDialog?.dismiss()
        }
        mPermissionDialog = null
    }

    fun isAllFileDialogShowing(): Boolean {
        return mPermissionAllFileDialog != null && mPermissionAllFileDialog?.isShowing == true
    }

    private fun releasePermissionAllFileDialog() {
        if (mPermissionAllFileDialog?.isShowing == true) {
            mPermissionAllFileDialog?.dismiss()
        }
        mPermissionAllFileDialog = null
    }

    /**
     * Walks permissions and grantResults in parallel by index, so both arrays must be the same
     * length. Example: [RECORD_AUDIO, POST_NOTIFICATIONS] with [GRANTED, DENIED] leaves hasAccept
     * false and hasPostNotificationPermission true, so the granted flag is set, the listener runs
     * and the prompt is shown without finishing. If RECORD_AUDIO was also denied,
     * showNotificationPermissionSnackBar(true) runs and then the screen finishes.
     */
    private fun checkNeedShowSnackBarRecordScenes(permissions: Array<out String>, grantResults: IntArray) {
        log("权限拒绝-录制场景: ${Arrays.toString(permissions)} ,grantResults: ${Arrays.toString(grantResults)}")

        var hasAccept = false
        var hasPostNotificationPermission = false
        var index = 0
        while (index < permissions.size) {
            // hasAccept becomes true when either the read-audio or the record-audio permission was
            // denied.
            if ((PermissionUtils.READ_AUDIO_PERMISSION() == permissions[index] || Manifest.permission.RECORD_AUDIO == permissions[index])
                && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                hasAccept = true
            }
            if (Manifest.permission.POST_NOTIFICATIONS == permissions[index]
                && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                hasPostNotificationPermission = true
            }
            index++
        }
        if (hasAccept) {
            if (hasPostNotificationPermission) {
                showNotificationPermissionSnackBar(true)
            }
            // Runs after the notification handling, so setResult(23) on a record screen is set
            // before the activity finishes.
            doFinishActivityWhenRefusePermission()
        } else {
            // 仅当权限申请成功，通知栏权限申请失败，才显示SnackBar！
            hasGrantedOnRequestPermissionsResultAfter = true
            // Setting the flag first means the follow-up requestPermission will not invoke the
            // listener a second time.
            mPermissionGrantedListener?.invoke()

            if (hasPostNotificationPermission) {
                showNotificationPermissionSnackBar()
            }
        }
    }

    /**
     * Only the first POST_NOTIFICATIONS entry is checked, and the loop stops there; denials of
     * other permissions produce no prompt on these screens.
     */
    private fun checkNeedShowSnackBarOtherScenes(permissions: Array<out String>, grantResults: IntArray) {
        log("权限拒绝-其他场景: ${Arrays.toString(permissions)} ,grantResults: ${Arrays.toString(grantResults)}")

        var index = 0
        while (index < permissions.size) {
            if (Manifest.permission.POST_NOTIFICATIONS == permissions[index]) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    showRequestNotificationPermissionSnackBar(this)
                }
                break
            }
            index++
        }
    }

    /**
     * With isNeedFinishActivity true, a record screen only sets result 23, a record-setting screen
     * shows the notification dialog when needed, and any other screen is just marked as shown;
     * then it returns. Otherwise nothing happens unless PermissionUtils says the prompt is needed,
     * and then a record screen gets the once-only prompt and a record-setting screen gets the
     * dialog. The record-screen check is tested first in both cases.
     */
    open fun showNotificationPermissionSnackBar(isNeedFinishActivity: Boolean = false) {
        val isRecordActivity = RecordAction.isRecordActivity(this)
        val isRecordSetting = RecordSettingAction.isRecordSetting(this)
        val isNeedShowPermissionSnackBar = PermissionUtils.isNeedShowNotificationPermissionSnackBar(this)
        if (isNeedFinishActivity) {
            when {
                isRecordActivity -> {
                    setResult(23)
                }
                isRecordSetting -> {
                    if (isNeedShowPermissionSnackBar) {
                        mPermissionDialog =
                            PermissionDialogUtils.showPermissionsDialog(this, this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), permissionDialogStyleType())
                    }
                }
                else -> {
                    // 其他，直接标记为已显示
                    PermissionUtils.setHasShowNotificationPermissionSnackBar(this)
                }
            }
            return
        }
        // 非结束当前页面！仅显示SnackBar
        if (isNeedShowPermissionSnackBar) {
            when {
                isRecordActivity -> {
                    showRequestNotificationPermissionSnackBar(this)
                }
                isRecordSetting -> {
                    mPermissionDialog =
                        PermissionDialogUtils.showPermissionsDialog(this, this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), permissionDialogStyleType())
                }
                // 其他，不需要做任何处理！
                else -> {}
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setPermissionGrantedListener(permissionGrantedListener: () -> Unit) {
        this.mPermissionGrantedListener = permissionGrantedListener
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        log("onRequestPermissionsResult permissions${Arrays.toString(permissions)}")
        // An empty result returns here, before requestingPermission or any flag is changed.
        if (permissions.isEmpty()) {
            return
        }

        requestingPermission = false
        PermissionUtils.putRequestPermissions(permissions)
        // Checked with the same browse-file flag that requestPermission uses, so both places apply
        // the same all-granted rule.
        if (PermissionUtils.hasAllPermissions(permissions, BrowseFile2.isBrowseFile(this))) {
            hasGrantedOnRequestPermissionsResultAfter = true
            mPermissionGrantedListener?.invoke()
        } else {
            hasDeniedOnRequestPermissionsResultAfter = true
            when {
                // System record, record and record-setting screens use the record handling, which
                // can finish the screen; all others only check notification permission.
                SystemRecordAction.isSystemRecordActivity(this)
                        || RecordAction.isRecordActivity(this)
                        || RecordSettingAction.isRecordSetting(this) -> {
                    checkNeedShowSnackBarRecordScenes(permissions, grantResults)
                }
                else -> {
                    checkNeedShowSnackBarOtherScenes(permissions, grantResults)
                }
            }
        }
    }

    /**
     * Style code 0 is passed to every permissions dialog unless a subclass overrides it.
     */
    open fun permissionDialogStyleType(): Int {
        return 0
    }

    /**
     * The first matching screen decides the code: browse file 101, record 102, playback 104, edit
     * record 103, system record 106, record setting 108, and 105 otherwise. Example: a
     * record-setting screen that is neither playback nor edit record reaches the final when and
     * gets 108.
     */
    open fun requestCode(): Int {
        val requestCode: Int
        if (BrowseFile2.isBrowseFile(this)) {
            requestCode = 101
        } else if (RecordAction.isRecordActivity(this)) {
            requestCode = 102
        } else {
            var isPlayback = false
            // Playback is only asked about when it is enabled; otherwise isPlayback stays false.
            if (PlaybackActions.isPlaybackEnabled()) {
                // 通过组件反射调用Playback的isPlaybackActivity，拦截器可先处理
                val builder = StitchRequest.Builder("Playback", "isPlaybackActivity")
                // The activity itself is the only argument passed to the component method.
                val action = ActionFactory.build(builder, arrayOf<Any?>(this), builder)
                val componentClass = ClassResolver.getComponentClass(action.componentName)
                val result = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addGlobalInterceptors(interceptors)
                val actionInterceptors = action.interceptors
                // Interceptors run in order; the first one that returns true stops the chain and
                // the method is not called, leaving result with whatever that interceptor stored.
                val iterator = InterceptorChain.iterateAll(actionInterceptors, interceptors, actionInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(action, result)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    // A method that is not found is not called, result stays unset, and the check
                    // falls back to false.
                    val method = ReflectHelper.findMethod(componentClass, action.actionName)
                    if (method != null) {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        // Static methods are called with a null receiver; other methods need an
                        // instance from InstanceProvider, and a missing instance only logs an
                        // error.
                        val instance = if (isStatic) null else InstanceProvider.getInstance(action.componentName, componentClass)
                        if (!isStatic && instance == null) {
                            ErrorLog.instanceNotFound()
                        } else {
                            // Any exception from the call is logged and swallowed, so failures
                            // leave result unset and count as false.
                            try {
                                val params = action.params
                                val value = if (params != null) {
                                    ReflectHelper.invoke(method, instance, params)
                                } else {
                                    method.invoke(instance)
                                }
                                // Only a Boolean return value is kept; any other return type
                                // leaves result unset.
                                if (value is Boolean) {
                                    result.value = value
                                }
                            } catch (e: IllegalAccessException) {
                                ErrorLog.error("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.error("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                ErrorLog.error("StitchManager", "execute", e)
                            }
                        }
                    }
                }
                // An unset or null result means not playback.
                isPlayback = (result.value as Boolean?) ?: false
            }
            if (isPlayback) {
                requestCode = 104
            } else {
                var isEditRecord = false
                // Same interceptor and reflective sequence as the playback check, aimed at the
                // EditRecord component.
                if (EditRecordAction.hasEditRecordComponent()) {
                    // 通过组件反射调用EditRecord的isEditRecordActivity，拦截器可先处理
                    val builder = StitchRequest.Builder("EditRecord", "isEditRecordActivity")
                    val action = ActionFactory.build(builder, arrayOf<Any?>(this), builder)
                    val componentClass = ClassResolver.getComponentClass(action.componentName)
                    val result = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.addGlobalInterceptors(interceptors)
                    val actionInterceptors = action.interceptors
                    val iterator = InterceptorChain.iterateAll(actionInterceptors, interceptors, actionInterceptors)
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if ((iterator.next() as Interceptor).intercept(action, result)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        val method = ReflectHelper.findMethod(componentClass, action.actionName)
                        if (method != null) {
                            val isStatic = Modifier.isStatic(method.modifiers)
                            val instance = if (isStatic) null else InstanceProvider.getInstance(action.componentName, componentClass)
                            if (!isStatic && instance == null) {
                                ErrorLog.instanceNotFound()
                            } else {
                                try {
                                    val params = action.params
                                    val value = if (params != null) {
                                        ReflectHelper.invoke(method, instance, params)
                                    } else {
                                        method.invoke(instance)
                                    }
                                    if (value is Boolean) {
                                        result.value = value
                                    }
                                } catch (e: IllegalAccessException) {
                                    ErrorLog.error("StitchManager", "execute", e)
                                } catch (e: InvocationTargetException) {
                                    ErrorLog.error("StitchManager", "execute", e)
                                } catch (e: Exception) {
                                    ErrorLog.error("StitchManager", "execute", e)
                                }
                            }
                        }
                    }
                    // A null result leaves isEditRecord false.
                    val isEditRecordResult = result.value as Boolean?
                    if (isEditRecordResult != null) {
                        isEditRecord = isEditRecordResult
                    }
                }
                // The edit-record check comes before the system-record and record-setting checks,
                // so it wins if more than one applies.
                requestCode = when {
                    isEditRecord -> 103
                    SystemRecordAction.isSystemRecordActivity(this) -> 106
                    RecordSettingAction.isRecordSetting(this) -> 108
                    else -> 105
                }
            }
        }
        return requestCode
    }

    open fun configPermission(): Array<String> {
        val list = ArrayList<String>()
        // 检查拥有读取音频权限
        if (!PermissionUtils.hasReadAudioPermission()) {
            if (BaseUtil.isAndroidROrLater()) {
                list.add(PermissionUtils.READ_AUDIO_PERMISSION())
            } else {
                list.addAll(PermissionUtils.STORAGE_PERMISSIONS_Q)
            }
        }
        // The image permission is added only on the browse-file screen, below Android U, and only
        // when PermissionUtils says it should be requested first.
        if (BrowseFile2.isBrowseFile(this)
            && PermissionUtils.shouldFirstRequestReadImagesPermission(this)
            && !BaseUtil.isAndroidUOrLater()) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
        }
        if (RecordAction.isRecordActivity(this)
            || SystemRecordAction.isSystemRecordActivity(this)
            || RecordSettingAction.isRecordSetting(this)) {
            if (!PermissionUtils.hasRecordAudioPermission()) {
                list.add(Manifest.permission.RECORD_AUDIO)
            }
            // Notification permission is added only on Android T or later, only when it is not
            // granted, and only when PermissionUtils has no record of an earlier request, so it is
            // asked for at most once through this path.
            if (BaseUtil.isAndroidTOrLater()
                && !PermissionUtils.hasNotificationPermission()
                && !PermissionUtils.hasRequestNotificationPermission(this)) {
                list.add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        return if (list.size > 0) list.toTypedArray<String>() else arrayOf()
    }

    fun requestPermission() {
        // Both dialogs are dismissed first, so whatever this round shows replaces them.
        releasePermissionAllFileDialog()
        releasePermissionDialog()

        // Only the top non-finishing activity, or any activity when there is none, may request; a
        // screen behind another does nothing.
        if (!this.checkCanRequestPermission()) {
            log("not top activity,so not requestPermission")
            return
        }

        val isBrowseFile: Boolean = BrowseFile2.isBrowseFile(this)
        val needRequestPermissions = configPermission()
        log("top activity is current activity,should requestPermission ${Arrays.toString(needRequestPermissions)}")
        // With nothing missing, the listener runs unless a result callback already ran it, and
        // then the flag is just cleared.
        if (PermissionUtils.hasAllPermissions(needRequestPermissions, isBrowseFile)) {
            if (hasGrantedOnRequestPermissionsResultAfter) {
                hasGrantedOnRequestPermissionsResultAfter = false
            } else {
                mPermissionGrantedListener?.invoke()
            }
        } else if (PermissionUtils.cannotRequestPermissions(this, needRequestPermissions)) {
            if (canShowPermissionsDialogWhenCannotRequestPermissions()) {
                mPermissionDialog =
                    PermissionDialogUtils.showPermissionsDialog(this, this, needRequestPermissions, permissionDialogStyleType())
            } else {
                log("BrowseFile do not show permissions dialog")
            }
        } else if (PermissionUtils.hasPermissionsRationale(this, needRequestPermissions)) {
            // Record screens always go back to the system prompt when a rationale applies; other
            // screens do so only until a denial has been seen.
            if (RecordAction.isRecordActivity(this)
                || SystemRecordAction.isSystemRecordActivity(this)
                || RecordSettingAction.isRecordSetting(this)) {
                doRequestPermissionsFromSystem(needRequestPermissions)
            } else {
                if (hasDeniedOnRequestPermissionsResultAfter) {
                    if (canShowPermissionsDialogWhenHasPermissionsRationale()) {
                        mPermissionDialog = PermissionDialogUtils.showPermissionsDialog(
                            this, this, needRequestPermissions, permissionDialogStyleType())
                    } else {
                        log("BrowseFile do not request permission")
                    }
                } else {
                    doRequestPermissionsFromSystem(needRequestPermissions)
                }
            }
        } else {
            // No rationale and not blocked: ask the system directly.
            doRequestPermissionsFromSystem(needRequestPermissions)
        }
    }

    open fun doRequestPermissionsFromSystem(permissions: Array<out String>) {
        // An empty list means nothing to ask, so no request is launched.
        if (permissions.isEmpty()) {
            DebugUtil.w(TAG, "doRequestPermissionsFromSystem return by empty")
            return
        }
        // A call made while a request is pending is dropped and clears the flag, so the call after
        // it goes through.
        if (requestingPermission) {
            DebugUtil.w(TAG, "doRequestPermissionsFromSystem return by requestingPermission")
            requestingPermission = false
            return
        }
        DebugUtil.d(TAG, "doRequestPermissionsFromSystem start")
        // The request code comes from requestCode(), which may make reflective component calls.
        PermissionUtils.requestPermissions(this, permissions, requestCode())
        requestingPermission = true
    }

    /**
     * Subclasses return false to keep the settings dialog hidden when the system cannot prompt.
     */
    open fun canShowPermissionsDialogWhenCannotRequestPermissions(): Boolean {
        return true
    }

    /**
     * Subclasses return false to keep the dialog hidden after a denial with a rationale.
     */
    open fun canShowPermissionsDialogWhenHasPermissionsRationale(): Boolean {
        return true
    }

    open fun checkCanRequestPermission(): Boolean {
        // A null top activity counts as allowed, so requests still start when no task information
        // is present.
        val activity = ActivityTaskUtils.topActivityWithOutFinishingActivity()
        return activity == null || activity == this
    }

    override fun onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none stays attached to the destroyed
        // activity's window.
        releasePermissionAllFileDialog()
        releasePermissionDialog()
        super.onDestroy()
    }

    /**
     * Back pressed in the privacy dialog finishes the screen.
     */
    override fun onBackPress(requestCode: Int) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 107: 从通知权限透明Activity返回
        if (requestCode == 107) {
            mIsOnResumeFromNotificationTransparentActivity = true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change, only a record screen with a non-zero stored next action
        // runs the permission round again.
        if (RecordAction.isRecordActivity(this) && PermissionUtils.getNextAction() != 0) {
            requestPermission()
        }
    }

}
