/*
 * Forwards cloud-tip calls to a component registered as "CloudTipManagerAction", which is resolved
 * at run time rather than linked directly. Each of the five forwarding methods first checks
 * isEnabled and then builds a StitchRequest with its own action name. It lets the interceptor
 * chain claim the call; otherwise it finds the action method by reflection and invokes it with a
 * null receiver for static methods or on an instance from InstanceProvider. Nothing is thrown to
 * callers: a missing method, a missing instance or a failed invocation is logged, and the query
 * methods fall back to null or false.
 */
package cloud2

import android.content.Context
import androidx.lifecycle.LiveData
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import cloudtip.ICloudSwitchChangeListener
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object CloudTipManager {
    /**
     * Evaluated once, on the first isEnabled call, and cached by lazy, so later calls never
     * re-check whether the component can be resolved.
     */
    private val enabled = lazy {
        RecordSupportUtils.canResolve("CloudTipManagerAction")
    }

    // Whether the cloud tip component is available
    fun isEnabled(): Boolean = enabled.value

    /**
     * Returns whatever an intercepting interceptor left in the result slot. Otherwise it returns
     * the LiveData produced by the action, or null when the component is unavailable, the method
     * or instance is missing, the invocation throws, or the return value is not LiveData.
     */
    @JvmStatic
    fun getCloudSyncStatus(): LiveData<CloudSyncState>? {
        if (!isEnabled()) return null
        val request = StitchRequest(StitchRequest.Builder("CloudTipManagerAction", "get_cloud_sync_status"))
        val actionClass = ClassResolver.resolve(request.componentName)
        // Shared output slot: an interceptor or the reflective call writes into it, and the return
        // value at the end is read from it.
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addDefaults(interceptors)
        // InterceptorChain.iterate combines the request's interceptors with the defaults just
        // added; the first interceptor whose intercept returns true ends the walk and the
        // reflective call is skipped.
        val iterator = InterceptorChain.iterate(request.interceptors, interceptors, request.interceptors)
        // Interceptors may handle the call before the action method is invoked reflectively
        var intercepted = false
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            // Lookup keyed by the action string; when nothing is found the call is only logged and
            // this method returns null.
            val method = ReflectHelper.findMethod(actionClass, request.actionName)
            if (method == null) {
                Logger2.logActionMissing("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            } else {
                // Static methods are called with a null receiver, so an instance is fetched only
                // for non-static ones.
                val isStatic = (method.modifiers and Modifier.STATIC) != 0
                var target: Any? = null
                if (!isStatic) {
                    target = InstanceProvider.getInstance(request.componentName, actionClass)
                }
                // Only a non-static method without an instance is rejected; a static method
                // proceeds with target still null.
                if (!isStatic && target == null) {
                    ErrorLog.onInstanceMissing()
                } else {
                    try {
                        val params = request.params
                        // Arguments attached to the request go through ReflectHelper.invoke;
                        // without them the method is invoked with no arguments.
                        val value = if (params != null) {
                            ReflectHelper.invoke(method, target, params)
                        } else {
                            method.invoke(target)
                        }
                        // Only a LiveData result is stored; any other return value leaves the slot
                        // empty, so null is returned.
                        if (value is LiveData<*>) {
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
        // The cast checks only for LiveData; the element type is not verified, so observers
        // receive whatever the action placed in it.
        @Suppress("UNCHECKED_CAST")
        return result.value as LiveData<CloudSyncState>?
    }

    /**
     * Uses the same pipeline as getCloudSyncStatus with a different action name, keeping only
     * Boolean results.
     */
    @JvmStatic
    fun isCloudSwitchOn(): Boolean {
        if (!isEnabled()) return false
        val request = StitchRequest(StitchRequest.Builder("CloudTipManagerAction", "get_cloud_switch_state_on"))
        val actionClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addDefaults(interceptors)
        val iterator = InterceptorChain.iterate(request.interceptors, interceptors, request.interceptors)
        // Set when an interceptor claims the call, which skips the reflective lookup below.
        var intercepted = false
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            val method = ReflectHelper.findMethod(actionClass, request.actionName)
            if (method == null) {
                Logger2.logActionMissing("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            } else {
                val isStatic = (method.modifiers and Modifier.STATIC) != 0
                var target: Any? = null
                if (!isStatic) {
                    target = InstanceProvider.getInstance(request.componentName, actionClass)
                }
                if (!isStatic && target == null) {
                    ErrorLog.onInstanceMissing()
                } else {
                    try {
                        val params = request.params
                        val value = if (params != null) {
                            ReflectHelper.invoke(method, target, params)
                        } else {
                            method.invoke(target)
                        }
                        // A non-Boolean return value is ignored, leaving the slot empty.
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
        // An empty slot becomes false. For example, an action that returns a String, throws, or
        // cannot be found leaves the slot null, so the caller sees false; only a stored true
        // yields true.
        return result.value as Boolean? ?: false
    }

    /**
     * Opens the cloud settings through the action. Unlike the query methods, each failure path
     * returns at once and nothing is reported back to the caller.
     */
    @JvmStatic
    fun launchCloudSettingActivity(context: Context?) {
        if (!isEnabled()) return
        val builder = StitchRequest.Builder("CloudTipManagerAction", "launch_cloud_setting_activity")
        // The context is handed to ActionFactory.buildWithArgs as a one-element argument array; a
        // null context is passed along, not rejected here.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(context), builder)
        val actionClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addDefaults(interceptors)
        val iterator = InterceptorChain.iterate(request.interceptors, interceptors, request.interceptors)
        // An interceptor that claims the call ends the method immediately, before any reflective
        // lookup.
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                return
            }
        }
        val method = ReflectHelper.findMethod(actionClass, request.actionName)
        if (method == null) {
            Logger2.logActionMissing("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        val isStatic = (method.modifiers and Modifier.STATIC) != 0
        var target: Any? = null
        if (!isStatic) {
            // Non-static action methods need an instance from InstanceProvider; without one the
            // failure is logged and the action is not invoked.
            target = InstanceProvider.getInstance(request.componentName, actionClass)
            if (target == null) {
                ErrorLog.onInstanceMissing()
                return
            }
        }
        // Any return value is discarded by the caller-facing method, so only the side effect of
        // the action matters.
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectHelper.invoke(method, target, params)
            } else {
                method.invoke(target)
            }
            if (value is Void) {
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

    /**
     * Hands the listener to the action as its only argument. No result is returned, so the caller
     * cannot tell whether registration reached the component, and when isEnabled is false the
     * listener is silently dropped.
     */
    @JvmStatic
    fun registerCloudSwitchListener(listener: ICloudSwitchChangeListener?) {
        if (!isEnabled()) return
        val builder = StitchRequest.Builder("CloudTipManagerAction", "register_cloud_switch_listener")
        // A null listener is forwarded as is; this method does not check it.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(listener), builder)
        val actionClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addDefaults(interceptors)
        val iterator = InterceptorChain.iterate(request.interceptors, interceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                return
            }
        }
        // A missing method is logged and the listener is not registered.
        val method = ReflectHelper.findMethod(actionClass, request.actionName)
        if (method == null) {
            Logger2.logActionMissing("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        val isStatic = (method.modifiers and Modifier.STATIC) != 0
        var target: Any? = null
        if (!isStatic) {
            target = InstanceProvider.getInstance(request.componentName, actionClass)
            if (target == null) {
                ErrorLog.onInstanceMissing()
                return
            }
        }
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectHelper.invoke(method, target, params)
            } else {
                method.invoke(target)
            }
            if (value is Void) {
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

    /**
     * Follows registerCloudSwitchListener step for step with the unregister action name; the
     * listener is forwarded unchanged and every failure is only logged.
     */
    @JvmStatic
    fun unregisterCloudSwitchListener(listener: ICloudSwitchChangeListener?) {
        if (!isEnabled()) return
        val builder = StitchRequest.Builder("CloudTipManagerAction", "unregister_cloud_switch_listener")
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(listener), builder)
        val actionClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addDefaults(interceptors)
        val iterator = InterceptorChain.iterate(request.interceptors, interceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                return
            }
        }
        val method = ReflectHelper.findMethod(actionClass, request.actionName)
        if (method == null) {
            Logger2.logActionMissing("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        val isStatic = (method.modifiers and Modifier.STATIC) != 0
        var target: Any? = null
        if (!isStatic) {
            target = InstanceProvider.getInstance(request.componentName, actionClass)
            if (target == null) {
                ErrorLog.onInstanceMissing()
                return
            }
        }
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectHelper.invoke(method, target, params)
            } else {
                method.invoke(target)
            }
            if (value is Void) {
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
