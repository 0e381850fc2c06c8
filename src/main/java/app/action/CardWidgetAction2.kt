/*
 * Runs three card widget actions through one reflective pipeline, and each action is skipped
 * entirely unless the card action resolves. Each public method builds a request carrying its own
 * action name and the widget code. It passes the request and a fresh ResultHolder through the
 * interceptor chain. Unless an interceptor claims the call, it finds the target method on the
 * resolved class, supplies an instance when the method is not static, and invokes it. Failures are
 * logged, never thrown. The three methods differ only in their action name string.
 */
package app.action

import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import app.interceptor.Interceptor
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import result.ResultHolder
import component.ClassResolver
import component.InstanceProvider
import logging.ErrorLog
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object CardWidgetAction2 {
    /**
     * Passed as the first builder argument in every request and as the key checked by canResolve,
     * so both the enabled state and the target depend on it.
     */
    private const val CARD_ACTION = "CardAction"

    /**
     * Kotlin's default lazy is synchronized and runs this check at most once, on the first
     * isEnabled call; every later call reuses that answer.
     */
    private val enabledLazy = lazy {
        RecordSupportUtils.canResolve(CARD_ACTION)
    }

    /**
     * 添加至卡片
     */
    @JvmStatic
    fun addWidgetCodes(widgetCode: String) {
        // When disabled, no request is built and no interceptor runs.
        if (!isEnabled()) return
        // The second argument is the only thing that differs between the three public methods.
        val builder = StitchRequest.Builder(CARD_ACTION, "addWidgetCodes")
        // The widget code travels as the single element of the argument array.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(widgetCode), builder)
        val targetClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        // A new list is filled on every call, so interceptors are gathered again each time and
        // never shared between calls.
        InterceptorChain.fillInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        // The request's own interceptor list is passed twice alongside the gathered list; the loop
        // below follows whatever order this helper returns.
        val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
        // 拦截器返回true时不再调用目标方法
        while (iterator.hasNext()) {
            // The cast runs outside the try block, so a non-Interceptor element throws
            // ClassCastException to the caller; the first interceptor returning true ends the call
            // with no target invocation.
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                return
            }
        }
        // A null result means the resolved class has no method with this action name; that case is
        // logged and the call ends quietly.
        val method = ReflectHelper.findMethod(targetClass, request.actionName)
        if (method == null) {
            Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        var target: Any? = null
        // A zero STATIC bit marks an instance method; for static methods target stays null, which
        // Method.invoke accepts as the receiver.
        if ((method.modifiers and Modifier.STATIC) == 0) {
            // An instance is fetched only for instance methods, and a null instance aborts before
            // any invocation.
            target = InstanceProvider.getInstance(request.componentName, targetClass)
            if (target == null) {
                ErrorLog.logNullInstance()
                return
            }
        }
        try {
            val args = request.args
            // With null args the method is invoked with no arguments at all.
            val returned = if (args != null) {
                ReflectHelper.invokeWithArgs(method, target, args)
            } else {
                method.invoke(target)
            }
            // Only String returns are stored, so null or other return types leave the holder
            // untouched.
            if (returned is String) {
                result.value = returned
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.logError("StitchManager", "execute", e)
        }
    }

    /**
     * 添加至卡片
     */
    @JvmStatic
    fun addWidgetCodesOnResume(widgetCode: String) {
        if (!isEnabled()) return
        val builder = StitchRequest.Builder(CARD_ACTION, "addWidgetCodesOnResume")
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(widgetCode), builder)
        val targetClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.fillInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
        // 拦截器返回true时不再调用目标方法
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                return
            }
        }
        val method = ReflectHelper.findMethod(targetClass, request.actionName)
        if (method == null) {
            Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        var target: Any? = null
        if ((method.modifiers and Modifier.STATIC) == 0) {
            target = InstanceProvider.getInstance(request.componentName, targetClass)
            if (target == null) {
                ErrorLog.logNullInstance()
                return
            }
        }
        try {
            val args = request.args
            val returned = if (args != null) {
                ReflectHelper.invokeWithArgs(method, target, args)
            } else {
                method.invoke(target)
            }
            if (returned is String) {
                result.value = returned
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.logError("StitchManager", "execute", e)
        }
    }

    /**
     * 移除卡片
     */
    @JvmStatic
    fun removeWidgetCodeOnPause(widgetCode: String) {
        if (!isEnabled()) return
        val builder = StitchRequest.Builder(CARD_ACTION, "removeWidgetCodeOnPause")
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(widgetCode), builder)
        val targetClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.fillInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = InterceptorChain.appendAndIterate(requestInterceptors, interceptors, requestInterceptors)
        // 拦截器返回true时不再调用目标方法
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                return
            }
        }
        val method = ReflectHelper.findMethod(targetClass, request.actionName)
        if (method == null) {
            Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        var target: Any? = null
        if ((method.modifiers and Modifier.STATIC) == 0) {
            target = InstanceProvider.getInstance(request.componentName, targetClass)
            if (target == null) {
                ErrorLog.logNullInstance()
                return
            }
        }
        try {
            val args = request.args
            val returned = if (args != null) {
                ReflectHelper.invokeWithArgs(method, target, args)
            } else {
                method.invoke(target)
            }
            if (returned is String) {
                result.value = returned
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.logError("StitchManager", "execute", e)
        }
    }

    /**
     * Public so callers can test availability before calling; it reads the same cached value.
     */
    @JvmStatic
    fun isEnabled(): Boolean = enabledLazy.value
}
