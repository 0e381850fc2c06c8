/*
 * Static commands for the mini app screen: one reads a NEXT_ACTION code from an Intent and runs
 * the matching step, one builds the launch Intent and one tests the activity type. Action 2
 * dispatches a StitchRequest by hand: default and request interceptors are tried first, and only
 * when none claims it is the target method found by reflection and invoked, with failures logged,
 * not thrown. A separate boolean extra then decides on the notification-permission snack bar.
 */
package miniapp.launch

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import annotation.Command
import com.renlano.base.ext.getBooleanValue
import com.renlano.base.ext.getIntValue
import com.renlano.common.R
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.miniapp.RalnoTiaActivity
import app.action.RecordPrivacyManager
import result.ResultHolder
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import app.stitch.StitchRequest
import logging.ErrorLog
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList

object MiniAppIntents {

    /**
     * Handles the next action carried by the mini app [Intent].
     */
    @JvmStatic
    @Command("checkContinueAction")
    fun checkMiniAppContinueAction(
        context: AppCompatActivity,
        intent: Intent,
        disableDialogFun: (AlertDialog) -> Unit
    ) {
        // A missing or unknown code, including the -1 default, runs no action but still reaches
        // the snack-bar check below.
        when (intent.getIntValue("NEXT_ACTION", -1)) {
            1 -> {
                RecordPrivacyManager.openRecordPrivacy(
                    context,
                    R.string.privacy_policy_settings_policy_key
                )
            }

            2 -> {
                // When the setting is disabled no request is built and action 2 does nothing.
                if (RecordPrivacyManager.isSettingEnabled()) {
                    // Invoke the Setting component's action unless an interceptor handles the request
                    val builder = StitchRequest.Builder("Setting", "launchBootRegPrivacy")
                    // Packs the activity and the dialog callback into the request.
                    val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(context, disableDialogFun), builder)
                    val componentClass = ClassResolver.resolve(request.componentName)
                    val holder = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.addDefaultInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    // Walks the request's interceptors together with the defaults; the first one
                    // returning true ends the loop and the reflective call is skipped.
                    val iterator = InterceptorChain.iterateWith(requestInterceptors, interceptors, requestInterceptors)
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if ((iterator.next() as Interceptor).intercept(request, holder)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        // If the component class has no method named by the action, only a log
                        // line is written.
                        val method = ReflectHelper.findMethod(componentClass, request.actionName)
                        if (method == null) {
                            Logger2.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                        } else {
                            val isStatic = (method.modifiers and Modifier.STATIC) != 0
                            // Static methods get a null receiver; instance methods need an object
                            // from InstanceProvider, and without one ErrorLog records it and
                            // nothing is invoked.
                            val target = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                            if (!isStatic && target == null) {
                                ErrorLog.onInstanceMissing()
                            } else {
                                try {
                                    val args = request.args
                                    // Null args means a no-argument call; otherwise the array is
                                    // spread as the parameters in order.
                                    val invokeResult = if (args != null) {
                                        method.invoke(target, *args)
                                    } else {
                                        method.invoke(target)
                                    }
                                    // Only a result that is a Void instance is stored in the
                                    // holder; any other return value is dropped.
                                    if (invokeResult is Void) {
                                        holder.value = invokeResult
                                    }
                                } catch (e: IllegalAccessException) {
                                    // Access, target and all other exceptions are logged under the
                                    // same tag and swallowed, so the caller never sees a failure.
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
            }

            3 -> {
                // The permission list comes from the mini_permission_key extra and is null when
                // the intent has no extras or lacks that key.
                PermissionUtils.goToAppSettingConfigurePermissions(
                    context,
                    intent.extras?.getStringArrayList("mini_permission_key")
                )
            }
        }
        // Checked for every NEXT_ACTION value, defaulting to false.
        if (intent.getBooleanValue(
                "check_show_notification_permission_snack_bar",
                false
            )
        ) {
            PermissionActivity.showRequestNotificationPermissionSnackBarWithoutCheck(context)
        }
    }

    /**
     * Bare explicit intent for RalnoTiaActivity, carrying no extras or flags.
     */
    @JvmStatic
    @Command("createMiniAppIntent")
    fun createMiniAppIntent(context: Context): Intent {
        val intent = Intent()
        intent.setClass(context, RalnoTiaActivity::class.java)
        return intent
    }

    @JvmStatic
    @Command("isRalnoTiaActivity")
    fun isRalnoTiaActivity(context: Context): Boolean {
        // True only when the context is itself a RalnoTiaActivity, not a wrapper around one.
        return context is RalnoTiaActivity
    }

}
