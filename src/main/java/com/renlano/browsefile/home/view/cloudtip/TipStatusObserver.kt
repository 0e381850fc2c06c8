/*
 * Manages a cloud sync tip shown in a SubTitleLayout and ties it to a host lifecycle. Clicks on
 * the tip's link reach a listener built at construction, which branches on the mode the subtitle
 * reports: it shows a storage permission dialog, launches the cloud app, upgrades cloud space, or
 * acts on the last sync result code. Most cloud calls follow one pattern: a StitchRequest is
 * offered to an interceptor chain and, when no interceptor claims it, the named action method is
 * found and invoked by reflection. onCreate registers a cloud switch listener and observes sync
 * status. onResume re-checks sync state and may trigger a sync. onDestroy removes those
 * registrations and releases the dialogs that clicks created lazily.
 */
package com.renlano.browsefile.home.view.cloudtip

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.renlano.browsefile.home.load.BrowseViewModel
import app.alrolor.AlroLorFlags
import app.cloudsync.dialog.CloudSyncStatusDialog
import app.cloudsync.dialog.CloudSyncStatusDialogFeature
import cloudsync.CloudUpgradeHelper
import cloud2.CloudSyncState
import cloud2.CloudTipManager
import cloud2.OnSwitchClickListener
import com.renlano.base.refresh.BounceLayout
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.SubTitleLayout
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.sync.RecordDataSyncHelper
import logging.ErrorLog
import app.interceptor.Interceptor
import cloudtip.ICloudSwitchChangeListener
import permissiondialog.TipPermissionDialogListener
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import result.ResultHolder
import util.InterceptorChain
import util.ReflectHelper
import util.ActionFactory
import util.Logger2
import cloud.CloudSyncActions
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * The bounce layout and callback are used together only to refresh pull-to-refresh enablement when
 * the cloud switch toggles. The fragment manager is used only by the space upgrade flow. The init
 * block installs the link listener on tipView at construction, before any lifecycle callback runs.
 */
class TipStatusObserver(
    private val fragmentManager: FragmentManager,
    private val tipView: SubTitleLayout,
    private val bounceLayout: BounceLayout,
    private val callback: BrowseViewModel
) : DefaultLifecycleObserver {

    var tipStatus: Int = 0

    var lastTipStatus: Int = 0

    /**
     * It has no initializer because init assigns it. onDestroy sets it to null after detaching it
     * from tipView, and nothing in this class assigns it again.
     */
    private var linkClickListener: OnSwitchClickListener?

    private var upgradeHelper: CloudUpgradeHelper? = null

    /**
     * Guards initCloudState so its body runs at most once per observer. It is set before the cloud
     * call, so a failed or intercepted call is not retried.
     */
    private var stateInitialized: Boolean = false

    private var syncListener: ICloudSwitchChangeListener? = null

    /**
     * It is true from onCreate until the first onPause, and nothing sets it back to true. onResume
     * therefore sees it true only on a resume that follows onCreate with no pause in between.
     */
    private var visible: Boolean = false

    /**
     * Set from outside. When true, onResume checks for the cloud-required permission, triggers a
     * sync once that permission is granted, and then clears the flag. While the permission is
     * missing the flag stays true, so every later resume checks again.
     */
    var needPermissionCheck: Boolean = false

    /**
     * Kept so that a repeated mode-3 click does not open a second permission dialog while one is
     * showing. releaseDialogs dismisses it and clears the reference.
     */
    private var permissionDialog: AlertDialog? = null

    /**
     * Created on the first mode-8 click that falls through to the dialog branch, then reused.
     * onResume detaches it while it is showing, and releaseDialogs releases it.
     */
    private var statusDialog: CloudSyncStatusDialog? = null

    /**
     * Captured in onCreate and passed as the second argument when the status dialog is created. It
     * is still null if a click reaches that branch before onCreate has run.
     */
    private var owner: LifecycleOwner? = null

    init {
        // Each branch reads tipView.context at click time, not at construction. Modes without a
        // branch are only logged.
        linkClickListener = object : OnSwitchClickListener {
            override fun onClick(viewId: Int) {
                when (viewId) {
                    // Opens a storage permission dialog only for a live Activity context. A
                    // context that is not an Activity, or one that is finishing, turns the click
                    // into a no-op.
                    3 -> {
                        val mockContext = tipView.context
                        val activity = mockContext as? Activity
                        if (activity != null && !activity.isFinishing) {
                            val permissionDialog = permissionDialog
                            // A dialog that was created and later dismissed counts as not showing,
                            // so a new one replaces it.
                            if (permissionDialog == null || !permissionDialog.isShowing) {
                                val listener = TipPermissionDialogListener(activity, this@TipStatusObserver)
                                // On Android R or later the all-files-access dialog is shown. On
                                // older versions the read-storage dialog is shown, with
                                // STORAGE_PERMISSIONS_Q copied into a new ArrayList for its
                                // permissions argument.
                                val acceptMediumDialog = if (BaseUtil.isAndroidROrLater()) {
                                    PermissionDialogUtils.showPermissionAllFileAccessDialog(
                                        activity, listener
                                    )
                                } else {
                                    val permissions = PermissionUtils.STORAGE_PERMISSIONS_Q.toCollection(ArrayList())
                                    PermissionDialogUtils.showReadStoragePermissionDialog(
                                        activity, listener, permissions = permissions
                                    )
                                }
                                // The returned dialog is remembered so the isShowing check above
                                // can suppress duplicates.
                                this@TipStatusObserver.permissionDialog = acceptMediumDialog
                            }
                        }
                    }
                    // Launches the cloud app through the CloudSyncStatusDialogAction component,
                    // and does nothing when CloudSyncStatusDialogFeature is disabled. The result
                    // of the call is never read.
                    4 -> {
                        val mockContext = tipView.context
                        if (CloudSyncStatusDialogFeature.isEnabled) {
                            // The builder names the component and the action. ClassResolver maps
                            // the component name to the class that is searched for the action
                            // method.
                            val builder = StitchRequest.Builder("CloudSyncStatusDialogAction", "action_launch_cloud_app")
                            // The tip view's context goes in as a one-element argument array,
                            // which becomes request.params for the reflective call.
                            val request = ActionFactory.buildWithParams(builder, arrayOf<Any?>(mockContext), builder)
                            val componentClass = ClassResolver.resolve(request.componentName)
                            // Receives the result. An interceptor that handles the request may
                            // write to it; otherwise only the reflective branch below does.
                            val stitchResult = ResultHolder()
                            val interceptors = ArrayList<Interceptor>()
                            // The default interceptors are gathered first. appendAndIterate then
                            // combines them with the request's own interceptors into one
                            // iteration.
                            InterceptorChain.addDefaultInterceptors(interceptors)
                            val requestInterceptors = request.interceptors
                            val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                            var intercepted = false
                            while (iterator.hasNext()) {
                                // The first interceptor that returns true ends the walk and marks
                                // the request handled, so later interceptors and the reflective
                                // call are skipped.
                                if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                                    intercepted = true
                                    break
                                }
                            }
                            if (!intercepted) {
                                // No interceptor handled the action: invoke the component method by reflection
                                val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                                // When no method matches the action name, the request is only
                                // logged and the result holder stays empty.
                                if (method == null) {
                                    Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                                } else {
                                    // A static action method is invoked with a null receiver. For
                                    // an instance method, the receiver is fetched from
                                    // InstanceProvider by component name and class.
                                    val isStatic = Modifier.isStatic(method.modifiers)
                                    val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                                    // An instance method with no available instance is only warned
                                    // about, and nothing is invoked.
                                    if (!isStatic && target == null) {
                                        ErrorLog.warnNoInstance()
                                    } else {
                                        try {
                                            val params = request.params
                                            // With params, the arguments are passed through
                                            // ReflectHelper.invokeWithArgs. A request without
                                            // params invokes the method with no arguments.
                                            val value = if (params != null) {
                                                ReflectHelper.invokeWithArgs(method, target, params)
                                            } else {
                                                method.invoke(target)
                                            }
                                            if (value is Void) {
                                                stitchResult.value = value
                                            }
                                        } catch (e: IllegalAccessException) {
                                            // Reflection failures are logged under the
                                            // "StitchManager" tag and swallowed, so they never
                                            // propagate out of the click handler. This includes
                                            // exceptions thrown inside the action method, which
                                            // arrive wrapped in InvocationTargetException.
                                            ErrorLog.error("StitchManager", "execute", e)
                                        } catch (e: InvocationTargetException) {
                                            ErrorLog.error("StitchManager", "execute", e)
                                        } catch (e: Exception) {
                                            ErrorLog.error("StitchManager", "execute", e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Obtains a CloudUpgradeHelper lazily, then asks it to upgrade cloud space
                    // using the tip view's context and the fragment manager.
                    7 -> {
                        // Creation is attempted only while upgradeHelper is null, so a helper
                        // obtained once is reused until releaseDialogs clears it.
                        if (upgradeHelper == null) {
                            upgradeHelper = if (CloudSyncStatusDialogFeature.isEnabled) {
                                val builder = StitchRequest.Builder("CloudSyncStatusDialogAction", "action_new_cloud_upgrade_helper")
                                // This request is built without an argument array, unlike the
                                // mode-4 request.
                                val request = StitchRequest(builder)
                                val componentClass = ClassResolver.resolve(request.componentName)
                                val stitchResult = ResultHolder()
                                val interceptors = ArrayList<Interceptor>()
                                InterceptorChain.addDefaultInterceptors(interceptors)
                                val requestInterceptors = request.interceptors
                                val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                                var intercepted = false
                                while (iterator.hasNext()) {
                                    if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                                        intercepted = true
                                        break
                                    }
                                }
                                if (!intercepted) {
                                    val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                                    if (method == null) {
                                        Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                                    } else {
                                        val isStatic = Modifier.isStatic(method.modifiers)
                                        val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                                        if (!isStatic && target == null) {
                                            ErrorLog.warnNoInstance()
                                        } else {
                                            try {
                                                val params = request.params
                                                val value = if (params != null) {
                                                    ReflectHelper.invokeWithArgs(method, target, params)
                                                } else {
                                                    method.invoke(target)
                                                }
                                                // Only a CloudUpgradeHelper return value is stored;
                                                // any other value leaves the holder empty.
                                                if (value is CloudUpgradeHelper) {
                                                    stitchResult.value = value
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
                                // An empty holder yields null, so upgradeHelper stays null and the
                                // next mode-7 click tries to create it again.
                                stitchResult.value as CloudUpgradeHelper?
                            } else {
                                null
                            }
                        }
                        // Skipped silently when no helper could be obtained.
                        upgradeHelper?.upgradeCloudSpace(tipView.context, fragmentManager)
                        // The click statistic is recorded even when no helper was available and
                        // nothing was upgraded.
                        CloudStaticsUtil.addCloudTipsClickUpgradeSpaceEvent()
                    }
                    // Fetches the last cloud sync result code and chooses an action from it. A
                    // disabled CloudTipManager, or a missing or non-Int result, gives -1.
                    8 -> {
                        val status = if (CloudTipManager.isEnabled()) {
                            // No arguments are attached here. The Int this action returns is the
                            // code that the when below dispatches on.
                            val builder = StitchRequest.Builder("CloudTipManagerAction", "get_cloud_sync_result")
                            val request = StitchRequest(builder)
                            val componentClass = ClassResolver.resolve(request.componentName)
                            val stitchResult = ResultHolder()
                            val interceptors = ArrayList<Interceptor>()
                            InterceptorChain.addDefaultInterceptors(interceptors)
                            val requestInterceptors = request.interceptors
                            val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                            var intercepted = false
                            while (iterator.hasNext()) {
                                if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                                    intercepted = true
                                    break
                                }
                            }
                            if (!intercepted) {
                                val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                                if (method == null) {
                                    Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                                } else {
                                    val isStatic = Modifier.isStatic(method.modifiers)
                                    val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                                    if (!isStatic && target == null) {
                                        ErrorLog.warnNoInstance()
                                    } else {
                                        try {
                                            val params = request.params
                                            val value = if (params != null) {
                                                ReflectHelper.invokeWithArgs(method, target, params)
                                            } else {
                                                method.invoke(target)
                                            }
                                            // Only an Int result is kept. Anything else leaves the
                                            // holder empty, and the code falls back to -1 below.
                                            if (value is Int) {
                                                stitchResult.value = value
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
                            (stitchResult.value as Int?) ?: -1
                        } else {
                            -1
                        }
                        // Example: a result of 403 or 100003 sends the login request, and 44103
                        // opens the cloud settings screen. A result of -1, from a disabled feature
                        // or a missing result, lands in else and shows the sync status dialog.
                        when (status) {
                            403 -> {
                                requestLogin(this@TipStatusObserver)
                            }
                            44103 -> {
                                val mockContext = tipView.context
                                // Opens cloud settings by calling CloudTipManager directly,
                                // without going through a request object.
                                CloudTipManager.launchCloudSettingActivity(mockContext)
                            }
                            // Handled exactly like 403, through the same companion function.
                            100003 -> {
                                requestLogin(this@TipStatusObserver)
                            }
                            else -> {
                                // Any other code shows the sync status dialog, again only for a
                                // live Activity that is not finishing.
                                val mockContext = tipView.context
                                val activity = mockContext as? Activity
                                if (activity != null && !activity.isFinishing) {
                                    val dialog = this@TipStatusObserver.statusDialog
                                    // The dialog is created only while statusDialog is null. An
                                    // existing dialog that is hidden is shown again rather than
                                    // rebuilt, and one that is already showing is left alone.
                                    if (dialog == null || !dialog.isShowing()) {
                                        if (statusDialog == null) {
                                            // The owner stored by onCreate is passed along with
                                            // the activity; it is null if onCreate has not yet
                                            // run.
                                            val createViewModelOf = owner
                                            statusDialog = if (CloudSyncStatusDialogFeature.isEnabled) {
                                                val builder = StitchRequest.Builder("CloudSyncStatusDialogAction", "action_new_status_dialog")
                                                // Both the activity and the owner go into the
                                                // argument array, so the action method receives two
                                                // arguments.
                                                val request = ActionFactory.buildWithParams(builder, arrayOf<Any?>(activity, createViewModelOf), builder)
                                                val componentClass = ClassResolver.resolve(request.componentName)
                                                val stitchResult = ResultHolder()
                                                val interceptors = ArrayList<Interceptor>()
                                                InterceptorChain.addDefaultInterceptors(interceptors)
                                                val requestInterceptors = request.interceptors
                                                val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                                                var intercepted = false
                                                while (iterator.hasNext()) {
                                                    if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                                                        intercepted = true
                                                        break
                                                    }
                                                }
                                                if (!intercepted) {
                                                    val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                                                    if (method == null) {
                                                        Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                                                    } else {
                                                        val isStatic = Modifier.isStatic(method.modifiers)
                                                        val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                                                        if (!isStatic && target == null) {
                                                            ErrorLog.warnNoInstance()
                                                        } else {
                                                            try {
                                                                val params = request.params
                                                                val value = if (params != null) {
                                                                    ReflectHelper.invokeWithArgs(method, target, params)
                                                                } else {
                                                                    method.invoke(target)
                                                                }
                                                                // Only a CloudSyncStatusDialog return value is
                                                                // stored.
                                                                if (value is CloudSyncStatusDialog) {
                                                                    stitchResult.value = value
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
                                                // A null result leaves statusDialog null, so nothing
                                                // is shown and the next click tries again.
                                                stitchResult.value as CloudSyncStatusDialog?
                                            } else {
                                                null
                                            }
                                        }
                                        // Read from the field again because the assignment above
                                        // may have just created the dialog.
                                        val dialog2 = this@TipStatusObserver.statusDialog
                                        dialog2?.show()
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Modes without a branch are only logged. This includes 1, the mode
                        // onDestroy sets.
                        DebugUtil.e(
                            "TipStatusObserver",
                            "OnLinkTextClick ${viewId}"
                        )
                    }
                }
            }
        }
        // The subtitle's link text reports its display mode to this listener.
        tipView.stateHolder = linkClickListener
    }

    companion object {
        /**
         * JvmStatic lets Java call requestLogin as a static method of the class. The observer is
         * passed explicitly because a companion function has no observer instance of its own.
         */
        @kotlin.jvm.JvmStatic
        fun requestLogin(observer: TipStatusObserver) {
            // The login action receives the observer's tip view context as its single argument.
            // The request is skipped when that context is null or when
            // CloudSyncStatusDialogFeature is disabled.
            val mockContext = observer.tipView.context
            if (mockContext != null) {
                if (CloudSyncStatusDialogFeature.isEnabled) {
                    val builder = StitchRequest.Builder("CloudSyncStatusDialogAction", "action_request_login")
                    val request = ActionFactory.buildWithParams(builder, arrayOf<Any?>(mockContext), builder)
                    val componentClass = ClassResolver.resolve(request.componentName)
                    val stitchResult = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.addDefaultInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                        if (method == null) {
                            Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                        } else {
                            val isStatic = Modifier.isStatic(method.modifiers)
                            val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                            if (!isStatic && target == null) {
                                ErrorLog.warnNoInstance()
                            } else {
                                try {
                                    val params = request.params
                                    val value = if (params != null) {
                                        ReflectHelper.invokeWithArgs(method, target, params)
                                    } else {
                                        method.invoke(target)
                                    }
                                    if (value is Void) {
                                        stitchResult.value = value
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
                }
            }
        }
    }

    /**
     * Initializes cloud state once, and only after PermissionUtils.getNextAction() reports a value
     * above 0. It is called from onResume and from every sync status emission, so the first of
     * those calls made after that condition holds does the work.
     */
    fun initCloudState() {
        if (!stateInitialized && PermissionUtils.getNextAction() > 0) {
            // Set before CloudTipManager.isEnabled is checked, so a disabled manager also uses up
            // the single attempt.
            stateInitialized = true
            if (CloudTipManager.isEnabled()) {
                val builder = StitchRequest.Builder("CloudTipManagerAction", "init_cloud_state")
                // No arguments are attached, and no caller reads the result.
                val request = StitchRequest(builder)
                val componentClass = ClassResolver.resolve(request.componentName)
                val stitchResult = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addDefaultInterceptors(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                    if (method == null) {
                        Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                        if (!isStatic && target == null) {
                            ErrorLog.warnNoInstance()
                        } else {
                            try {
                                val params = request.params
                                val value = if (params != null) {
                                    ReflectHelper.invokeWithArgs(method, target, params)
                                } else {
                                    method.invoke(target)
                                }
                                if (value is Void) {
                                    stitchResult.value = value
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
            }
        }
    }

    /**
     * Drops every dialog-holding object the click listener created, so later clicks rebuild them
     * on demand. onDestroy calls it.
     */
    fun releaseDialogs() {
        val p = this.permissionDialog
        // Only a dialog that is still showing is dismissed. The reference is cleared in either
        // case.
        if (p != null && p.isShowing) {
            this.permissionDialog?.dismiss()
        }
        this.permissionDialog = null

        // The status dialog and the upgrade helper release their own dialogs. Clearing both fields
        // lets modes 7 and 8 create fresh ones.
        this.statusDialog?.release()
        this.statusDialog = null

        this.upgradeHelper?.releaseDialog()
        this.upgradeHelper = null
    }

    /**
     * Registers the cloud switch listener and observes the cloud sync status with this owner. Each
     * emission retries initCloudState, which does nothing after its first run, and shows the sync
     * tip it carries. The observation ends with the owner's lifecycle.
     */
    override fun onCreate(owner: LifecycleOwner) {
        DebugUtil.i("TipStatusObserver", "onCreate")
        // Stored for the status dialog that the mode-8 branch may create later.
        this.owner = owner
        visible = true
        // The listener object is created once and kept until onDestroy clears it.
        if (syncListener == null) {
            // A switch of the cloud sync changes whether pull-to-refresh may start a sync.
            syncListener = object : ICloudSwitchChangeListener {
                override fun onToggle(isCloudOn: Boolean) {
                    callback.updateRefreshEnable(bounceLayout)
                }
            }
        }
        // Registered on every onCreate; onDestroy unregisters the same object.
        CloudTipManager.registerCloudSwitchListener(syncListener)
        // If getCloudSyncStatus returns null, no observer is attached and no tip is shown from
        // status.
        CloudTipManager.getCloudSyncStatus()?.apply {
            observe(owner, Observer<CloudSyncState?> { status ->
                initCloudState()
                // A sync tip (text and link) replaces the subtitle; its link acts on the sync
                // result (mode 8).
                val (desc, event) = status?.getEntries() ?: return@Observer
                // A status without entries, or one with an empty event, leaves the subtitle as it
                // is.
                if (event.isNotEmpty()) {
                    // Setting mode 8 routes the next link click to the sync-result branch of the
                    // click listener.
                    tipView.displayMode = 8
                    tipView.setTitleText(desc, event)
                }
            })
        }
    }

    /**
     * Undoes onCreate and the init block. It unregisters the switch listener, releases the
     * dialogs, drops pending tip view work, resets the subtitle and detaches the link listener.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        DebugUtil.i("TipStatusObserver", "onDestroy")
        syncListener?.apply {
            CloudTipManager.unregisterCloudSwitchListener(this)
            syncListener = null
        }
        releaseDialogs()
        // removeCallbacksAndMessages(null) clears every pending callback and message on the view's
        // handler. A view with no handler skips this step.
        tipView.handler?.removeCallbacksAndMessages(null)
        // Mode 1 has no branch in the click listener, so any click arriving after this is only
        // logged.
        tipView.displayMode = 1
        tipView.stateHolder = null
        linkClickListener = null
        // Removes this observer from the owner's lifecycle so no further callbacks arrive.
        owner.lifecycle.removeObserver(this)
    }

    /**
     * Re-checks cloud state on each resume. A showing status dialog is detached; otherwise the
     * method may return early or start a sync once permission is granted.
     */
    override fun onResume(owner: LifecycleOwner) {
        // Each is assigned once below and falls back to false when its feature is off or the call
        // yields no Boolean.
        var cloudSyncStatus: Boolean
        var needSync: Boolean
        DebugUtil.i("TipStatusObserver", "onResume")
        // Called again here because getNextAction() may have turned positive since the last
        // attempt. It is a no-op once stateInitialized is true.
        initCloudState()
        val dialog = statusDialog
        // A showing status dialog is detached, and the remaining checks are skipped for this
        // resume.
        if (dialog != null && dialog.isShowing()) {
            statusDialog?.detach()
        } else {
            // Returns when visible is still true from onCreate and RecordDataSyncHelper reports
            // the last record sync as more than an hour old. For example, the first resume after
            // onCreate returns here when that sync is stale, while a resume after any onPause goes
            // on.
            if (visible && RecordDataSyncHelper.chekLastRecordSyncOverOneHour()) {
                return
            }
            val mockContext = tipView.context
            // Asks, passing the context, whether sync stopped abnormally. A true answer ends this
            // resume, so the permission-driven sync below is not attempted.
            cloudSyncStatus = if (CloudTipManager.isEnabled()) {
                val builder = StitchRequest.Builder("CloudTipManagerAction", "check_sync_abnormal_stop")
                val request = ActionFactory.buildWithParams(builder, arrayOf<Any?>(mockContext), builder)
                val componentClass = ClassResolver.resolve(request.componentName)
                val stitchResult = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addDefaultInterceptors(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                    if (method == null) {
                        Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                        if (!isStatic && target == null) {
                            ErrorLog.warnNoInstance()
                        } else {
                            try {
                                val params = request.params
                                val value = if (params != null) {
                                    ReflectHelper.invokeWithArgs(method, target, params)
                                } else {
                                    method.invoke(target)
                                }
                                // A non-Boolean result leaves the holder empty, which reads as
                                // false below.
                                if (value is Boolean) {
                                    stitchResult.value = value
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
                (stitchResult.value as Boolean?) ?: false
            } else {
                false
            }
            if (cloudSyncStatus) {
                return
            }
            // Example: when needPermissionCheck is true and the permission is reported as granted,
            // the flag becomes false and a sync starts. When the permission is not granted,
            // nothing happens and the flag stays true for the next resume.
            if (needPermissionCheck) {
                // The permission query runs only when AlroLorFlags reports support. Otherwise
                // needSync is false and no sync starts.
                needSync = if (AlroLorFlags.alroLorSupported.value) {
                    // No arguments are attached, and only a Boolean result counts.
                    val builder = StitchRequest.Builder("AlroLorUtilsAction", "action_has_cloud_required_permission")
                    val request = StitchRequest(builder)
                    val componentClass = ClassResolver.resolve(request.componentName)
                    val stitchResult = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.addDefaultInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if ((iterator.next() as Interceptor).intercept(request, stitchResult)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        val method = ReflectHelper.findActionMethod(componentClass, request.actionName)
                        if (method == null) {
                            Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                        } else {
                            val isStatic = Modifier.isStatic(method.modifiers)
                            val target: Any? = if (isStatic) null else InstanceProvider.get(request.componentName, componentClass)
                            if (!isStatic && target == null) {
                                ErrorLog.warnNoInstance()
                            } else {
                                try {
                                    val params = request.params
                                    val value = if (params != null) {
                                        ReflectHelper.invokeWithArgs(method, target, params)
                                    } else {
                                        method.invoke(target)
                                    }
                                    if (value is Boolean) {
                                        stitchResult.value = value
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
                    (stitchResult.value as Boolean?) ?: false
                } else {
                    false
                }
                if (needSync) {
                    // Cleared before the sync is triggered, so the next resume does not start
                    // another one.
                    needPermissionCheck = false
                    val mockContext = tipView.context
                    // trigCloudSync receives the tip view's context and the argument 3.
                    CloudSyncActions.trigCloudSync(mockContext, 3)
                }
            }
        }
    }

    /**
     * Clearing visible makes every later resume skip the one-hour early return in onResume.
     */
    override fun onPause(owner: LifecycleOwner) {
        visible = false
    }
}
