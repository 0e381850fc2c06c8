package app.action

import app.interceptor.Interceptor
import app.stitch.StitchRequest
import com.renlano.base.utils.DebugUtil
import component.ClassResolver
import component.InstanceProvider
import logging.ErrorLog
import result.ResultHolder
import util.InterceptorChain
import util.ReflectHelper
import java.lang.reflect.Modifier

/**
 * Calls [action] of the router component [component] as the router does: the global and the
 * request's interceptors first, then the component's method of that name by reflection. Returns
 * what the interceptor or the method gave; null when the component or its method is missing or
 * the call fails.
 */
internal fun callComponent(component: String, action: String, vararg args: Any?): Any? {
    val componentClass = ClassResolver.resolve(component) ?: return null
    val builder = StitchRequest.Builder(component, action)
    if (args.isNotEmpty()) builder.withArgs(*args)
    val request = StitchRequest(builder)
    val holder = ResultHolder()
    val interceptors = ArrayList<Interceptor>()
    InterceptorChain.addGlobalInterceptors(interceptors)
    val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
    while (iterator.hasNext()) {
        if (iterator.next().intercept(request, holder)) return holder.value
    }
    val method = ReflectHelper.findMethod(componentClass, action) ?: run {
        DebugUtil.w(component, "actionMethod is null $action")
        return null
    }
    val target = if (Modifier.isStatic(method.modifiers)) null else
        InstanceProvider.getInstance(component, componentClass) ?: run {
            ErrorLog.logInstanceNull()
            return null
        }
    return try {
        ReflectHelper.invokeWithArgs(method, target, request.args)
    } catch (e: Exception) {
        ErrorLog.logError("StitchManager", "execute", e)
        null
    }
}
