/*
 * Switches cloud sync off, clears the related granted and local sync state, and then refreshes a
 * privacy policy page. When cloud sync is supported, it calls the CloudSync component's
 * action_set_sync_switch action with the arguments 0 and true. A Boolean true answer is the signal
 * to go on. Only then does it ask the AlroLor component, if that is supported, to clear its
 * granted cloud status, and then it resets the local sync status in the database. Both component
 * calls run interceptors first and then a reflective lookup and invocation, and they log failures
 * instead of throwing. Finally the page refresh is launched on the main dispatcher in the
 * activity's lifecycleScope.
 */
package app.privacy

import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import androidx.lifecycle.lifecycleScope
import cloud.CloudSyncActions
import app.alrolor.AlroLorFlags
import com.renlano.base.BaseApplication
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity
import result.ResultHolder
import app.interceptor.Interceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import logging.ErrorLog

object ClearPermissionGrantedCoroutine {

    suspend fun clearPermissionGrantedStatus(activity: PrivacyPolicyActivity) {
        // setBackUp is true only when sync is supported and a Boolean true ends up in the holder.
        // An unsupported component, an interception that stores nothing, a missing method or
        // instance, or an exception each give false.
        val setBackUp = if (CloudSyncActions.isSupported()) {
            // Turn the cloud sync switch off through the cloud sync component
            val builder = StitchRequest.Builder("CloudSync", "action_set_sync_switch")
            val request = ActionFactory.build(builder, arrayOf<Any?>(0, true), builder)
            val targetClass = ClassResolver.findClass(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.addGlobalInterceptors(interceptors)
            val requestInterceptors = request.interceptors
            // InterceptorChain builds the iteration order from the global list and the request's
            // own interceptors.
            val iterator = InterceptorChain.iterator(requestInterceptors, interceptors, requestInterceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                // A true return skips the reflective call. Whatever this interceptor stored is
                // read below as Boolean?.
                if (iterator.next().intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(targetClass, request.actionName)
                if (method == null) {
                    Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    // Static actions need no receiver. Instance actions take the object
                    // InstanceProvider holds for the component, and without one the call is only
                    // logged.
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, targetClass)
                    if (!isStatic && instance == null) {
                        ErrorLog.logMissingInstance()
                    } else {
                        try {
                            val params = request.params
                            val result = if (params != null) {
                                ReflectHelper.invokeWithArgs(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // Only a Boolean result is stored. Any other return value leaves the
                            // holder null.
                            if (result is Boolean) {
                                holder.value = result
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
            (holder.value as Boolean?) ?: false
        } else {
            false
        }

        // The permission clear and the local status reset run only after the sync switch call
        // reports true. Otherwise neither runs, and only the refresh follows.
        if (setBackUp) {
            // When the AlroLor component is unsupported, this step is skipped but the local sync
            // status is still cleared below.
            if (AlroLorFlags.alroLorSupported.value) {
                // Clear the granted cloud permission status through the cloud permission component
                val builder = StitchRequest.Builder("AlroLorUtilsAction", "action_clear_cloud_granted_status")
                // This request is built straight from the builder with no argument array, unlike
                // the sync-switch request.
                val request = StitchRequest(builder)
                val targetClass = ClassResolver.findClass(request.componentName)
                val holder = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addGlobalInterceptors(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.iterator(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if (iterator.next().intercept(request, holder)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(targetClass, request.actionName)
                    if (method == null) {
                        Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, targetClass)
                        if (!isStatic && instance == null) {
                            ErrorLog.logMissingInstance()
                        } else {
                            try {
                                val params = request.params
                                val result = if (params != null) {
                                    ReflectHelper.invokeWithArgs(method, instance, params)
                                } else {
                                    method.invoke(instance)
                                }
                                if (result is Void) {
                                    holder.value = result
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
            // This uses the application context, not the activity that was passed in.
            CloudSyncRecorderDbUtil.clearLocalSyncStatusForLogingout(BaseApplication.getAppContext())
        }
        // Launched in the activity's lifecycleScope, so the refresh runs on the main thread
        // whichever thread called this function. It is dropped if that scope is already cancelled.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.refreshFragment()
        }
    }
}
