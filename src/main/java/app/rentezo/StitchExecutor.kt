/*
 * Runs a stitch request by name, giving interceptors the first chance: the first whose intercept
 * returns true ends the call with whatever it put in the result holder. Otherwise the action
 * method is found by reflection on the resolved component class. It is invoked statically or on an
 * instance from InstanceProvider, with the request params when present. A missing method or
 * instance returns null, and invocation exceptions are logged and swallowed.
 */
package app.rentezo

import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import logging.ErrorLog
import result.ResultHolder
import app.stitch.StitchRequest
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * 执行 Stitch 请求：先交给拦截器处理，未被拦截时通过反射调用组件中与动作同名的方法。
 * 返回值是 [resultType] 的实例时写入结果容器，并返回该容器的值。
 */
internal fun executeStitchRequest(request: StitchRequest, resultType: Class<*>): Any? {
    val componentClass = ClassResolver.resolve(request.componentName)
    val result = ResultHolder()
    val interceptors = ArrayList<Interceptor>()
    InterceptorChain.addGlobalInterceptors(interceptors)
    val requestInterceptors = request.interceptors
    val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
    while (iterator.hasNext()) {
        if (iterator.next().intercept(request, result)) {
            return result.value
        }
    }
    val method = ReflectHelper.findMethod(componentClass, request.actionName)
    if (method == null) {
        Logger2.logNullMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
        return null
    }
    // 非静态方法需要先取得组件实例
    var target: Any? = null
    if (!Modifier.isStatic(method.modifiers)) {
        target = InstanceProvider.getInstance(request.componentName, componentClass)
        if (target == null) {
            ErrorLog.logInstanceNull()
            return null
        }
    }
    try {
        val params = request.params
        val value = if (params != null) {
            ReflectHelper.invokeWithArgs(method, target, params)
        } else {
            method.invoke(target)
        }
        // Only values of resultType are stored; with Void::class.java no value can match, so the
        // call returns the holder's untouched value.
        if (resultType.isInstance(value)) {
            result.value = value
        }
    } catch (e: IllegalAccessException) {
        ErrorLog.e("StitchManager", "execute", e)
    } catch (e: InvocationTargetException) {
        ErrorLog.e("StitchManager", "execute", e)
    } catch (e: Exception) {
        ErrorLog.e("StitchManager", "execute", e)
    }
    return result.value
}
