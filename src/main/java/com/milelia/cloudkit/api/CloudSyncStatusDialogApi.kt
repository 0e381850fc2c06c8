/*
 * Hands out the status dialog and upgrade helper objects, opens the cloud app, and runs the
 * sign-in flow. After sign-in, requestSignLogin compares the cached login id with the saved one.
 * If it changed, it saves the new id, asks the CloudSync component to stop its running sync, then
 * triggers sync type 2. If it is unchanged, it triggers type 3. The stop request goes through the
 * component call path by hand: build the request, run the global and per-request interceptors,
 * then find the action method by reflection and invoke it.
 */
package com.milelia.cloudkit.api

import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import app.interceptor.Interceptor
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import result.ResultHolder

import cloud.CloudSyncActions
import app.cloudsync.dialog.CloudSyncStatusDialog as ICloudSyncStatusDialog
import cloudsync.CloudUpgradeHelper as ICloudUpgradeHelper

import com.milelia.cloudkit.account.AccountBean
import com.milelia.cloudkit.account.AccountManager
import com.milelia.cloudkit.account.IAccountInfoCallback
import com.milelia.cloudkit.tipstatus.dialog.CloudSyncStatusDialog
import com.milelia.cloudkit.tipstatus.dialog.CloudSyncStatusDialogHelper
import com.milelia.cloudkit.tipstatus.dialog.CloudUpgradeHelper
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

import logging.ErrorLog

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

import apiaction.ApiAction

object CloudSyncStatusDialogApi {
    private const val TAG = "CloudSyncStatusDialogApi"

    @JvmStatic
    @ApiAction(value = "action_new_status_dialog")
    fun newCloudStatusDialog(mContext: Context, lifecycleOwner: LifecycleOwner?): ICloudSyncStatusDialog {
        // Builds a new dialog on each call; the lifecycle owner may be null.
        return CloudSyncStatusDialog(mContext, lifecycleOwner)
    }

    @JvmStatic
    @ApiAction(value = "action_launch_cloud_app")
    fun launchCloudApp(context: Context) {
        CloudSyncStatusDialogHelper.startToCloudApp(context)
    }

    @JvmStatic
    @ApiAction(value = "action_request_login")
    fun requestSignLogin(context: Context) {
        val accountManager: AccountManager = AccountManager.sAccountManager
        accountManager.reqSignInAccount(
            context,
            object : IAccountInfoCallback {
                override fun onComplete(account: AccountBean) {
                    DebugUtil.i(TAG, "reqSignInAccount  $account")
                    val loginIdFromCache = accountManager.getLoginIdFromCache(BaseApplication.getAppContext())
                    // When the cached login id is null or blank, nothing further happens and no
                    // sync is triggered.
                    if (!loginIdFromCache.isNullOrBlank()) {
                        val checkUserIdChanged = accountManager.checkUserIdChanged(context, loginIdFromCache)
                        if (checkUserIdChanged) {
                            // The new id is saved before the old account's sync is stopped and
                            // before recovery starts.
                            accountManager.saveUserId(context, loginIdFromCache)
                            val appContext = BaseApplication.getAppContext()
                            // Ask the CloudSync component to stop the running sync of the previous account
                            if (CloudSyncActions.isSupported()) {
                                val builder = StitchRequest.Builder("CloudSync", "STOP_SYNC_FOR_LOGIN_OUT")
                                // The arguments match CloudSyncApi.stopSyncForLoginOut(context,
                                // isLogout): the application context with isLogout false.
                                val apiRequest = ActionFactory.buildRequest(builder, arrayOf<Any?>(appContext, false), builder)
                                val componentClass = ClassResolver.getComponentClass(apiRequest.componentName)
                                val apiResult = ResultHolder()
                                val interceptors = ArrayList<Interceptor>()
                                // Global interceptors are gathered into this list, then iterated
                                // together with the request's own interceptors.
                                InterceptorChain.addInterceptors(interceptors)
                                val requestInterceptors = apiRequest.interceptors
                                val iterator = InterceptorChain.iterate(requestInterceptors, interceptors, requestInterceptors)
                                // An interceptor that handles the request stops the call
                                var intercepted = false
                                while (iterator.hasNext()) {
                                    // The first interceptor that returns true ends the loop, and
                                    // the action method is then never invoked.
                                    if ((iterator.next() as Interceptor).intercept(apiRequest, apiResult)) {
                                        intercepted = true
                                        break
                                    }
                                }
                                if (!intercepted) {
                                    // Looks the method up by action name on the resolved component
                                    // class. When none is found, the miss is only logged.
                                    val method: Method? = ReflectHelper.findActionMethod(componentClass, apiRequest.actionName)
                                    if (method == null) {
                                        Logger2.logActionMissing(
                                            "actionMethod is null ",
                                            apiRequest.componentName,
                                            ",action = ",
                                            apiRequest.actionName,
                                            "message"
                                        )
                                    } else {
                                        // Methods marked @JvmStatic in a Kotlin object compile to
                                        // static methods, so they are invoked with a null
                                        // receiver. Any other method needs an instance from
                                        // InstanceProvider.
                                        val isStatic = (method.modifiers and Modifier.STATIC) != 0
                                        val target: Any? = if (isStatic) {
                                            null
                                        } else {
                                            InstanceProvider.getInstance(apiRequest.componentName, componentClass)
                                        }
                                        // A non-static method with no instance is logged, and the
                                        // call is skipped.
                                        if (!isStatic && target == null) {
                                            ErrorLog.logInstanceNull()
                                        } else {
                                            // All exceptions are logged here and not rethrown, so
                                            // the sync trigger after this block still runs when
                                            // the stop call fails.
                                            try {
                                                val params = apiRequest.params
                                                // A request without params is invoked with no
                                                // arguments.
                                                val invokeResult = if (params != null) {
                                                    ReflectHelper.invokeMethod(method, target, params)
                                                } else {
                                                    method.invoke(target)
                                                }
                                                if (invokeResult is Void) {
                                                    apiResult.value = invokeResult
                                                }
                                            } catch (e: IllegalAccessException) {
                                                ErrorLog.logError("StitchManager", "execute", e)
                                            } catch (e: InvocationTargetException) {
                                                ErrorLog.logError("StitchManager", "execute", e)
                                            } catch (e: Exception) {
                                                ErrorLog.logError("StitchManager", "execute", e)
                                            }
                                        }
                                    }
                                }
                            }
                            // A changed account gets sync type 2; the unchanged case below gets
                            // type 3.
                            CloudSyncActions.trigCloudSync(BaseApplication.getAppContext(), 2)
                        } else {
                            CloudSyncActions.trigCloudSync(BaseApplication.getAppContext(), 3)
                        }
                    }
                }
            },
        )
    }

    @JvmStatic
    @ApiAction(value = "action_new_cloud_upgrade_helper")
    fun newCloudUpgradeHelper(): ICloudUpgradeHelper {
        // Returns a new helper on each call.
        return CloudUpgradeHelper()
    }
}
