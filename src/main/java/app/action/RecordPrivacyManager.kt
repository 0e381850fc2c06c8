/*
 * Calls two actions of the Setting component by reflection, and only when that component can be
 * resolved. Each call builds a StitchRequest and first offers it to an interceptor chain. If no
 * interceptor handles it, the call looks up the action method on the resolved class and invokes
 * it, either statically or on an instance from InstanceProvider. Failures at each step are logged
 * instead of thrown, so callers get false or no action rather than an exception. The resolvability
 * check is computed on first use and then reused.
 */
package app.action

import android.app.Activity
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object RecordPrivacyManager {

    /**
     * Computed on first access and reused. It gates both actions below, so a missing Setting
     * component stops them before any request is built.
     */
    private val enabledFlag = lazy { RecordSupportUtils.canResolve("Setting") }

    @JvmStatic
    fun isSettingEnabled(): Boolean = enabledFlag.value

    @JvmStatic
    val showRecordModeRedDot: Boolean
        get() {
            // Without the Setting component there is nothing to ask, so the red dot is reported as
            // hidden.
            if (!isSettingEnabled()) return false
            val request = StitchRequest(StitchRequest.Builder("Setting", "getShowRecordModeRedDot"))
            val clazz = ClassResolver.resolve(request.componentName)
            val result = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            // Fills the local list through InterceptorChain, then iterates it together with the
            // request's own interceptors. The first interceptor returning true stops the loop, and
            // whatever it stored in result is what gets returned.
            InterceptorChain.prepare(interceptors)
            val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
            // 任一拦截器处理了请求时不再反射调用
            var intercepted = false
            while (iterator.hasNext()) {
                if (iterator.next().intercept(request, result)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                // Looked up by action name on the resolved class. A null here is logged and leaves
                // result empty, which gives false.
                val method = ReflectHelper.findMethod(clazz, request.actionName)
                if (method == null) {
                    Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    // Static methods are invoked with a null receiver. Otherwise an instance must
                    // come from InstanceProvider, and a null instance is logged and the call is
                    // skipped.
                    val isStatic = (method.modifiers and Modifier.STATIC) != 0
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                    if (!isStatic && instance == null) {
                        ErrorLog.logInstanceNull()
                    } else {
                        try {
                            val params = request.params
                            // With request params the call goes through ReflectHelper.invoke;
                            // otherwise the method is invoked with no arguments.
                            val value = if (params != null) {
                                ReflectHelper.invoke(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // Only a Boolean return is kept; any other type leaves result unset
                            // and the getter returns false.
                            if (value is Boolean) {
                                result.value = value
                            }
                        } catch (e: IllegalAccessException) {
                            ErrorLog.e("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            ErrorLog.e("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            ErrorLog.e("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // An empty result maps to false. That covers an interceptor that stored nothing, a
            // missing method, a null instance or a caught exception.
            return (result.value as Boolean?) ?: false
        }

    /**
     * Asks the Setting component to launch the record privacy screen with the given activity and
     * request code. It follows the same resolve, intercept and reflect path as the getter, but
     * returns early at each failure.
     */
    @JvmStatic
    fun openRecordPrivacy(activity: Activity?, requestCode: Int) {
        if (!isSettingEnabled()) return
        val builder = StitchRequest.Builder("Setting", "launchRecordPrivacy")
        // The activity and request code become the request parameters that are handed to the
        // reflective call.
        val request = ActionFactory.createRequest(builder, arrayOf<Any?>(activity, requestCode), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.prepare(interceptors)
        val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
        var intercepted = false
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                intercepted = true
                break
            }
        }
        // A handling interceptor replaces the reflective call entirely.
        if (intercepted) return
        val method = ReflectHelper.findMethod(clazz, request.actionName)
        if (method == null) {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        val isStatic = (method.modifiers and Modifier.STATIC) != 0
        var instance: Any? = null
        if (!isStatic) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            if (instance == null) {
                ErrorLog.logInstanceNull()
                return
            }
        }
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectHelper.invoke(method, instance, params)
            } else {
                method.invoke(instance)
            }
            if (value is Void) {
                result.value = value
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.e("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.e("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.e("StitchManager", "execute", e)
        }
    }
}
