package app.action

import app.interceptor.Interceptor
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import component.ClassResolver
import component.InstanceProvider
import logging.ErrorLog
import result.ResultHolder
import util.InterceptorChain
import util.Logger2
import util.findMethod
import util.invokeWithArgs
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Calls into the "EditRecord" module by reflection, only when that module can be resolved.
 */
object EditRecordAction {

    /**
     * Resolved once, on first read, and cached for the life of the object.
     */
    private val enabledLazy = lazy {
        RecordSupportUtils.canResolve("EditRecord")
    }

    /** Whether the EditRecord module can be resolved. */
    @JvmStatic
    fun hasEditRecordComponent(): Boolean = enabledLazy.value

    /**
     * The class of the cut/edit activity, or null when the module is unavailable.
     */
    @JvmStatic
    fun resolveActivityClass(): Class<*>? {
        if (!enabledLazy.value) return null
        val request = StitchRequest(StitchRequest.Builder("EditRecord", "getEditRecordActivityClass"))
        val clazz = ClassResolver.resolve(request.name)
        val holder = ResultHolder()
        val interceptors = mutableListOf<Interceptor>()
        InterceptorChain.addInterceptors(interceptors)
        interceptors.addAll(request.interceptors)
        // The first interceptor that returns true ends the loop and the reflective call is skipped.
        for (interceptor in interceptors) {
            if (interceptor.intercept(request, holder)) {
                return holder.value as Class<*>?
            }
        }
        val actionMethod = clazz.findMethod(request.action)
        if (actionMethod == null) {
            Logger2.logWarning("actionMethod is null ", request.name, ",action = ", request.action, "message")
            return null
        }
        val isStatic = Modifier.isStatic(actionMethod.modifiers)
        val instance: Any? = if (isStatic) null else InstanceProvider.getInstance(request.name, clazz)
        if (!isStatic && instance == null) {
            ErrorLog.reportNullInstance()
            return null
        }
        try {
            val result = if (request.args != null) {
                actionMethod.invokeWithArgs(instance, request.args)
            } else {
                actionMethod.invoke(instance)
            }
            if (result is Class<*>) {
                holder.value = result
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.logError("StitchManager", "execute", e)
        }
        return holder.value as Class<*>?
    }
}
