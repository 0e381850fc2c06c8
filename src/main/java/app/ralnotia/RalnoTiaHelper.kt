package app.ralnotia

import a.a_2
import a.b_2
import a.c_2
import util.ReflectHelper
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.g_2
import androidx.appcompat.app.h_2
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import result.ResultHolder
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import yc.h0_2
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

object RalnoTiaHelper {

    /**
     * Resolved once on first use; later calls reuse the result.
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
    fun dispatchAction(context: h_2, intent: Intent, callback: ((g_2) -> Unit)?) {
        if (!isEnabled()) return
        val builder = StitchRequest.Builder("RalnoTia", "checkContinueAction")
        val stitchRequest = a_2.k(builder, arrayOf<Any?>(context, intent, callback), builder)
        val clazz = ClassResolver.resolve(stitchRequest.name)
        val resultHolder = ResultHolder()
        val interceptors=ArrayList<Interceptor>().also {
            c_2.p(it)
        }
        val chain = c_2.k(stitchRequest.interceptors, interceptors, stitchRequest.interceptors)

        // any stops at the first interceptor returning true; later ones never run.
        val isCintinue = chain.asSequence().any {
            return@any it.intercept(stitchRequest, resultHolder)
        }

        // A true result means an interceptor handled the request, so the reflective call is
        // skipped.
        if (isCintinue) return

        val method: Method? = ReflectHelper.findMethod(clazz, stitchRequest.action)
        if (method == null) {
            b_2.q("actionMethod is null ", stitchRequest.name, ",action = ", stitchRequest.action, "message")
            return
        }
        // Static methods are invoked without an instance
        val instance = if (Modifier.isStatic(method.modifiers)) {
            null
        } else {
            // A non-static method with no instance cannot be called; report and stop.
            InstanceProvider.getInstance(stitchRequest.name, clazz) ?: run {
                h0_2.l()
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
            // Only a Boolean result is recorded.
            if (result != null && result is Boolean) {
                resultHolder.value = result
            }
        } catch (e: IllegalAccessException) {
            h0_2.m("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            h0_2.m("StitchManager", "execute", e)
        } catch (e: Exception) {
            h0_2.m("StitchManager", "execute", e)
        }
    }

    @JvmStatic
    fun isRalnoTiaActivity(context: Context): Boolean {
        if (!isEnabled()) return false
        val builder = StitchRequest.Builder("RalnoTia", "isRalnoTiaActivity")
        val stitchRequest = a_2.k(builder, arrayOf<Any?>(context), builder)
        val clazz = ClassResolver.resolve(stitchRequest.name)
        val resultHolder = ResultHolder()
        val interceptors=ArrayList<Interceptor>().also {
            c_2.p(it)
        }
        val chain = c_2.k(stitchRequest.interceptors, interceptors, stitchRequest.interceptors)

        val isCintinue = chain.asSequence().any {
            return@any it.intercept(stitchRequest, resultHolder)
        }

        // An interceptor that handles the request may leave its answer in resultHolder; no value
        // means false.
        if (isCintinue) return (resultHolder.value as Boolean?) ?: false

        val method: Method? = ReflectHelper.findMethod(clazz, stitchRequest.action)
        if (method == null) {
            b_2.q("actionMethod is null ", stitchRequest.name, ",action = ", stitchRequest.action, "message")

        } else {
            val instance = if (Modifier.isStatic(method.modifiers)) {
                null
            } else {
                InstanceProvider.getInstance(stitchRequest.name, clazz)
            }
            // Same guard as dispatchAction, but it falls through to the default false.
            if (!Modifier.isStatic(method.modifiers) && instance == null) {
                h0_2.l()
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
                    h0_2.m("StitchManager", "execute", e)
                } catch (e: InvocationTargetException) {
                    h0_2.m("StitchManager", "execute", e)
                } catch (e: Exception) {
                    h0_2.m("StitchManager", "execute", e)
                }
            }
        }

        return (resultHolder.value as Boolean?) ?: false
    }
}
