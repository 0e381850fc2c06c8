/*
 * Adds a String extension that asks the WidgetCodeAction component for a card type, passing the
 * receiver string as the only parameter. It uses the resolve, intercept and reflective-invoke
 * sequence: interceptors get the first chance, and otherwise the action method is found by name.
 * That method is then called statically or on a provided instance. Every failure is logged and
 * folds into the -1 fallback.
 */
package app.action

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

/**
 * File-private and evaluated once on first use, so the resolvability check is not repeated on each
 * call.
 */
private val enabledFlag = lazy { RecordSupportUtils.canResolve("WidgetCodeAction") }

/**
 * 通过WidgetCodeAction组件获取卡片类型,获取不到时返回-1
 */
fun String.getCardType(): Int {
    if (enabledFlag.value) {
        val builder = StitchRequest.Builder("WidgetCodeAction", "getCardType")
        val request = ActionFactory.createRequest(builder, arrayOf<Any?>(this), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.prepare(interceptors)
        val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
        var intercepted = false
        while (iterator.hasNext()) {
            // The first interceptor returning true ends the loop and skips reflection.
            if (iterator.next().intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            val method = ReflectHelper.findMethod(clazz, request.actionName)
            if (method == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            } else {
                val isStatic = (method.modifiers and Modifier.STATIC) != 0
                val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                if (!isStatic && instance == null) {
                    ErrorLog.logInstanceNull()
                } else {
                    try {
                        val params = request.params
                        val value = if (params != null) {
                            ReflectHelper.invoke(method, instance, params)
                        } else {
                            method.invoke(instance)
                        }
                        // Only an Int return is stored, so a result of another type behaves like a
                        // failure and yields -1.
                        if (value is Int) {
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
        // For example, a component returning 3 gives 3. A missing method, null instance or caught
        // exception leaves this null and falls through to -1.
        val cardType = result.value as Int?
        if (cardType != null) {
            return cardType
        }
    }
    // Also reached when the WidgetCodeAction component cannot be resolved at all.
    return -1
}
