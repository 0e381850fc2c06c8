/*
 * Forwards summary operations by reflection to a component resolved under the name
 * "SummaryAction". Every public entry point first checks a cached availability flag, and does
 * nothing or returns null when the component cannot be resolved. Each call is packed into a
 * StitchRequest holding the action name and its arguments. runAction then lets interceptors answer
 * the request before it invokes the named method, and it logs failures instead of throwing them.
 */
package summary

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.renlano.modulerouter.summary.ISummaryCallback
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.interceptor.Interceptor
import logging.ErrorLog
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

object SummaryActions {

    /**
     * Computed once on first access and then reused, so a component that becomes resolvable later
     * is not picked up; Kotlin's default lazy synchronizes that first computation.
     */
    private val summaryEnabled: Lazy<Boolean> = lazy {
        RecordSupportUtils.canResolve("SummaryAction")
    }

    @JvmStatic
    fun isSummaryEnabled(): Boolean {
        return summaryEnabled.value
    }

    @JvmStatic
    fun querySummaryValue(): MutableLiveData<Boolean>? {
        if (!isSummaryEnabled()) return null
        val request = StitchRequest(StitchRequest.Builder("SummaryAction", "getSupportRecordSummaryValue"))
        // The cast holds because runAction keeps a value only when it is a MutableLiveData; type
        // arguments are erased, so the Boolean element type is never checked.
        return runAction<MutableLiveData<Boolean>>(request) as MutableLiveData<Boolean>?
    }

    @JvmStatic
    fun registerSummaryCallback(mediaId: Long, listener: ISummaryCallback) {
        if (!isSummaryEnabled()) return
        runAction<Boolean>(
            buildSummaryAction(
                "registerSummaryCallback",
                arrayOf(mediaId, listener)
            )
        )
    }

    @JvmStatic
    fun startSummary(id: String?, extra: Any?, list: List<*>?) {
        if (!isSummaryEnabled()) return
        // The third slot is always null; the array order must match the parameter order of the
        // target method.
        runAction<Boolean>(
            buildSummaryAction(
                "startSummary",
                arrayOf(id, extra, null, list)
            )
        )
    }

    @JvmStatic
    fun toNotesSummaryActivity(
        activity: Activity?,
        noteId: String?,
        text: String?,
        requestCode: Int,
        callback: ((Boolean, AlertDialog) -> Unit)?
    ) {
        if (!isSummaryEnabled()) return
        runAction<Boolean>(
            buildSummaryAction(
                "toNotesSummaryActivity",
                arrayOf(activity, noteId, text, requestCode, callback)
            )
        )
    }

    @JvmStatic
    fun unregisterSummaryCallback(callback: ISummaryCallback) {
        if (!isSummaryEnabled()) return
        runAction<Boolean>(
            buildSummaryAction(
                "unregisterSummaryCallback",
                arrayOf(callback)
            )
        )
    }

    private fun buildSummaryAction(fn: String, param: Array<Any?>): StitchRequest {
        val builder = StitchRequest.Builder("SummaryAction", fn)
        return ActionFactory.createRequest(builder, param, builder)
    }

    /**
     * Lets the interceptors handle the request first; otherwise invokes the action method
     * of the resolved component class by reflection and keeps the returned value if it is a [T].
     */
    private inline fun <reified T> runAction(request: StitchRequest): Any? {
        val clazz = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addDefaultInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
        var intercepted = false
        // The first interceptor that returns true wins: later ones are skipped and whatever it
        // stored in result is returned.
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (intercepted) return result.value

        // The method is looked up by action name alone; when it is absent, the error is logged and
        // the untouched result is returned.
        val method: Method? = ReflectHelper.findMethod(clazz, request.actionName)
        if (method == null) {
            Logger2.logError("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return result.value
        }
        var instance: Any? = null
        // Static action methods are invoked with a null receiver, so an instance is fetched only
        // for instance methods.
        if (!Modifier.isStatic(method.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            if (instance == null) {
                ErrorLog.logNullInstance()
                return result.value
            }
        }
        try {
            val params = request.params
            val value = if (params != null) {
                ReflectHelper.invokeWithArgs(method, instance, params)
            } else {
                method.invoke(instance)
            }
            // Reified T checks only the erased class, so a value of any other class is dropped and
            // the result stays as it was.
            if (value is T) {
                result.value = value
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.logException("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.logException("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.logException("StitchManager", "execute", e)
        }
        return result.value
    }
}
