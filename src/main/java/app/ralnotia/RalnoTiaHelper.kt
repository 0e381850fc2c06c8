/*
 * Calls into the component named RalnoTia by name and action string. Each entry point builds a
 * StitchRequest with its arguments and offers it to the request and global interceptors. If none
 * handles it, the action method is found by reflection and invoked, statically or on an instance
 * from InstanceProvider. A ResultHolder carries a Boolean result from either path. Everything is
 * skipped when RecordSupportUtils cannot resolve the component, and failures are logged rather
 * than thrown.
 */
package app.ralnotia

import util.ReflectHelper
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import result.ResultHolder
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import logging.ErrorLog
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

object RalnoTiaHelper {

    /**
     * Resolved once on first use; a later change in whether the component resolves is not seen.
     */
    private val enabled: Boolean by lazy {
        RecordSupportUtils.canResolve("RalnoTia")
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Runs RalnoTia's "checkContinueAction" through the interceptors, then by reflection.
     * Returns quietly when disabled, handled, unresolved or failing.
     */
    @JvmStatic
    fun dispatchAction(context: AppCompatActivity, intent: Intent, callback: ((AlertDialog) -> Unit)?) {
        if (!isEnabled()) return
        val builder = StitchRequest.Builder("RalnoTia", "checkContinueAction")
        val stitchRequest = ActionFactory.build(builder, arrayOf<Any?>(context, intent, callback), builder)
        val clazz = ClassResolver.resolve(stitchRequest.name)
        val resultHolder = ResultHolder()
        // Collects the global interceptors into a fresh list for each call.
        val interceptors=ArrayList<Interceptor>().also {
            InterceptorChain.addGlobalInterceptors(it)
        }
        val chain = InterceptorChain.iterator(stitchRequest.interceptors, interceptors, stitchRequest.interceptors)

        // any stops at the first interceptor that returns true, so later interceptors are never
        // asked.
        val isCintinue = chain.asSequence().any {
            return@any it.intercept(stitchRequest, resultHolder)
        }

        // A handled request ends here, and the reflective call is skipped.
        if (isCintinue) return

        val method: Method? = ReflectHelper.findMethod(clazz, stitchRequest.action)
        if (method == null) {
            Logger2.log("actionMethod is null ", stitchRequest.name, ",action = ", stitchRequest.action, "message")
            return
        }
        // Static methods are invoked without an instance
        val instance = if (Modifier.isStatic(method.modifiers)) {
            null
        } else {
            // A non-static method with no instance available is reported and abandoned.
            InstanceProvider.getInstance(stitchRequest.name, clazz) ?: run {
                ErrorLog.reportMissingInstance()
                return
            }
        }

        try {
            val args = stitchRequest.args
            val result = if (args != null) {
                // Any non-null args, even an empty array, go through ReflectHelper.invokeWithArgs; only null args use a
                // bare invoke.
                ReflectHelper.invokeWithArgs(method, instance, args)
            } else {
                method.invoke(instance)
            }
            if (result != null && result is Boolean) {
                resultHolder.value = result
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.logError("StitchManager", "execute", e)
        }
    }

    @JvmStatic
    fun isRalnoTiaActivity(context: Context): Boolean {
        // Disabled means false without building a request.
        if (!isEnabled()) return false
        val builder = StitchRequest.Builder("RalnoTia", "isRalnoTiaActivity")
        val stitchRequest = ActionFactory.build(builder, arrayOf<Any?>(context), builder)
        val clazz = ClassResolver.resolve(stitchRequest.name)
        val resultHolder = ResultHolder()
        val interceptors=ArrayList<Interceptor>().also {
            InterceptorChain.addGlobalInterceptors(it)
        }
        val chain = InterceptorChain.iterator(stitchRequest.interceptors, interceptors, stitchRequest.interceptors)

        val isCintinue = chain.asSequence().any {
            return@any it.intercept(stitchRequest, resultHolder)
        }

        // When an interceptor handles the request, its stored value is the answer, and an unset
        // holder gives false.
        if (isCintinue) return (resultHolder.value as Boolean?) ?: false

        val method: Method? = ReflectHelper.findMethod(clazz, stitchRequest.action)
        if (method == null) {
            Logger2.log("actionMethod is null ", stitchRequest.name, ",action = ", stitchRequest.action, "message")

        } else {
            val instance = if (Modifier.isStatic(method.modifiers)) {
                null
            } else {
                InstanceProvider.getInstance(stitchRequest.name, clazz)
            }
            // A non-static method without an instance is reported and falls through to the false
            // default.
            if (!Modifier.isStatic(method.modifiers) && instance == null) {
                ErrorLog.reportMissingInstance()
            } else {

                try {
                    val args = stitchRequest.args
                    val result = if (args != null) {
                        ReflectHelper.invokeWithArgs(method, instance, args)
                    } else {
                        method.invoke(instance)
                    }
                    if (result != null && result is Boolean) {
                        resultHolder.value = result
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

        // Gives false when the method or instance is missing, when the call throws, or when it
        // returns anything but a Boolean; for example, a returned null leaves the holder unset.
        return (resultHolder.value as Boolean?) ?: false
    }
}
