/*
 * Creates privacy-policy objects from the PrivacyPolicy component, and returns null when that
 * component cannot be resolved. Both factory methods build a StitchRequest for a named action and
 * run it through interceptors. When no interceptor handles it, they find the action method by
 * reflection, invoke it on a static or provided instance, and keep the result only if it has the
 * expected type. Failures along the way are logged rather than thrown, so callers see null or
 * whatever the holder already had.
 */
package app.privacy3

import android.content.Context
import androidx.fragment.app.Fragment
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import app.trace.RecordSupportUtils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object PrivacyPolicyFactory {

    /**
     * lazy's default synchronized mode runs EnabledInitializer once, on the first isEnabled call,
     * and caches the answer for the life of the object.
     */
    private val enabledLazy = lazy(EnabledInitializer)

    @JvmStatic
    fun isEnabled(): Boolean = enabledLazy.value

    @JvmStatic
    fun createDelegate(context: Context, target: Int, callback: PrivacyPolicyCallback): LifecycleDelegate? {
        return if (isEnabled()) {
            // Call the component action reflectively unless an interceptor handles the request.
            val builder = StitchRequest.Builder("PrivacyPolicy", "newPrivacyPolicyDelegate")
            // The context, target and callback become the action's parameters, in that order.
            val request = ActionFactory.withParams(builder, arrayOf<Any?>(context, target, callback), builder)
            val clazz = ClassResolver.resolve(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.addDefaults(interceptors)
            val requestInterceptors = request.interceptors
            // Request interceptors are merged with the defaults. The first one whose intercept
            // returns true stops the loop, and it counts as having handled the request, possibly
            // filling the holder itself.
            val iterator = InterceptorChain.merge(requestInterceptors, interceptors, requestInterceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            // Only when no interceptor handled the request is the action method called
            // reflectively.
            if (!intercepted) {
                val method = ReflectHelper.findMethod(clazz, request.actionName)
                if (method == null) {
                    Logger2.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    // A static method is invoked with a null receiver. Otherwise an instance of
                    // the component class must come from InstanceProvider, and without one nothing
                    // is invoked.
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                    if (!isStatic && instance == null) {
                        ErrorLog.logMissingInstance()
                    } else {
                        try {
                            val params = request.params
                            // When parameters are present, ReflectHelper passes them to the
                            // method; otherwise the method is called with no arguments.
                            val result = if (params != null) {
                                ReflectHelper.invokeMethod(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // A result of any other type is dropped, so the holder keeps whatever
                            // it held before.
                            if (result is LifecycleDelegate) {
                                holder.value = result
                            }
                        } catch (e: IllegalAccessException) {
                            // Each failure, including an exception thrown inside the action, is
                            // logged, and the call falls through to return the holder's value.
                            ErrorLog.error("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            ErrorLog.error("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            ErrorLog.error("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // The holder's value, set by an interceptor or by the reflective call, is cast to a
            // nullable LifecycleDelegate.
            holder.value as LifecycleDelegate?
        } else {
            null
        }
    }

    @JvmStatic
    fun createInfoFragment(target: Int): Fragment? {
        // Runs the same request pipeline as createDelegate, but with the action
        // newPrivacyPolicyInfoFragment and the target as its only parameter, and it keeps a result
        // only if that result is a Fragment.
        return if (isEnabled()) {
            // Call the component action reflectively unless an interceptor handles the request.
            val builder = StitchRequest.Builder("PrivacyPolicy", "newPrivacyPolicyInfoFragment")
            val request = ActionFactory.withParams(builder, arrayOf<Any?>(target), builder)
            val clazz = ClassResolver.resolve(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.addDefaults(interceptors)
            val requestInterceptors = request.interceptors
            val iterator = InterceptorChain.merge(requestInterceptors, interceptors, requestInterceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(clazz, request.actionName)
                if (method == null) {
                    Logger2.logJoined("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                    if (!isStatic && instance == null) {
                        ErrorLog.logMissingInstance()
                    } else {
                        try {
                            val params = request.params
                            val result = if (params != null) {
                                ReflectHelper.invokeMethod(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // Non-Fragment results are ignored and leave the holder unchanged.
                            if (result is Fragment) {
                                holder.value = result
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
            // Returns the Fragment stored by an interceptor or by the reflective call, cast as
            // nullable.
            holder.value as Fragment?
        } else {
            null
        }
    }

    /**
     * Enablement depends only on whether RecordSupportUtils can resolve the PrivacyPolicy
     * component.
     */
    private object EnabledInitializer : () -> Boolean {
        override fun invoke(): Boolean {
            return RecordSupportUtils.canResolve("PrivacyPolicy")
        }
    }
}
