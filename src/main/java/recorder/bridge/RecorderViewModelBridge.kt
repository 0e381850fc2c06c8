/*
 * Exposes recorder operations as static calls. Each call builds a request that names
 * "RecorderViewModelAction" and an action string, resolves that component's class, and offers the
 * request to an interceptor chain before it falls back to reflection. When no interceptor claims
 * the call, the bridge looks up the method for the action through ReflectHelper, gets an instance
 * for non-static targets, and invokes it with the request's arguments. Value-returning calls read
 * their answer from a ResultHolder, which either an interceptor or the reflective call fills, and
 * use a per-method default when it holds null. Each action method first checks the lazily cached
 * isEnabled probe, so nothing is resolved when the component cannot be found.
 */
package recorder.bridge

import android.content.Intent
import app.interceptor.Interceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import logging.ErrorLog
import org.json.JSONObject
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper

/**
 * Forwards calls to the recorder component's "RecorderViewModelAction" by reflection.
 * Registered interceptors run first and may handle a call on their own.
 */
@Suppress("UNCHECKED_CAST")
object RecorderViewModelBridge {

    @JvmField
    val enabledLazy = lazy { RecordSupportUtils.canResolve("RecorderViewModelAction") }
    /**
     * Gate at the top of every action method. When it is false, each method returns its own
     * fallback without building a request, resolving a class or touching reflection.
     */
    val isEnabled: Boolean get() = enabledLazy.value

    @JvmField
    var lastStatus: Int = -1

    /** The recorder status last reported by the service (-1 none, 0 halted, 1 recording, 2 paused). */
    val lastRecordStatus: Int
        get() = getCurrentStatus()

    /**
     * Callers reach the support check through this, e.g. `actionSupport.isViewModelActionSupported()`.
     */
    @JvmStatic
    val actionSupport: RecorderViewModelBridge
        get() = this

    /**
     * Whether the "RecorderViewModelAction" component is in this build (the same as isEnabled).
     */
    @JvmStatic
    fun isViewModelActionSupported(): Boolean = isEnabled

    /**
     * The recorder service is ready for calls once it is initialised.
     */
    @JvmStatic
    fun isRecorderServiceReady(): Boolean = hasInitRecorderService()

    /** The recorder is recording now (status 1), not paused or idle. */
    @JvmStatic
    fun isRecording(): Boolean = getCurrentStatus() == 1

    /**
     * Fire-and-forget call that boxes the flag into a one-element argument array and forwards it.
     * Nothing is returned, so the caller cannot tell whether an interceptor took the call, the
     * target ran, or the call failed and was only logged.
     */
    @JvmStatic
    fun setDoMultiDraviRiaLoading(isLoading: Boolean) {
        // Returns before any class resolution when the component is absent, so callers may invoke
        // this without checking support first.
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "setDoMultiDraviRiaLoading")
        // ActionFactory.buildWithArgs receives the builder in two positions along with the
        // argument array. The resulting request's args are what the reflective branch below passes
        // on, in array order.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(isLoading), builder)
        // The class is resolved before the interceptor pass, so resolution runs even for calls
        // that an interceptor then handles.
        val clazz = ClassResolver.resolve(request.componentName)
        // Fresh holder per call. Interceptors may write into it, and the reflective path writes
        // only when its type check passes, but this void method never reads it back.
        val resultHolder = ResultHolder()

        var intercepted = false
        // The local list starts empty and is filled by InterceptorChain.collect. createIterator
        // then combines it with the request's own interceptors, and the order in which they are
        // tried comes from createIterator.
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            // The first interceptor that returns true ends the loop, skips any later interceptors,
            // and prevents the reflective call. Each element is cast to Interceptor before use.
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // A handled call ends here with no further work, so the target's method is never looked
        // up.
        if (intercepted) { return }
        // Elvis with run: a null lookup logs the component and action names, then returns. A
        // missing target method therefore only leaves a log line.
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        // Static targets are invoked with a null receiver. Only instance methods need an object
        // from InstanceProvider, which is looked up by component name and resolved class.
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            // Without a receiver the call cannot proceed, so the gap is reported through ErrorLog
            // and the method returns before invoking.
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            // With an args array, ReflectHelper.invokeWithArgs receives the method, receiver and
            // arguments. Otherwise Method.invoke is called with the receiver alone, which matches
            // only a zero-parameter target.
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            // The result is stored only when it is a Void instance. Any other return value,
            // including null, leaves the holder as it was.
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * Forwards the caller's (Intent) -> Unit callback as the only argument, so the target receives
     * the function object rather than an Intent. Whether and when the callback runs is decided by
     * the target.
     */
    @JvmStatic
    fun startRecorderService(function: (Intent) -> Unit) {
        // A disabled component means the callback is dropped without being called.
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "startRecorderService")
        // The lambda goes into an Any? array unchanged. Nothing here checks that the target's
        // parameter accepts a Kotlin function type; that is settled only when the target is
        // invoked.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(function), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        // Same chain set-up as the other entry points: locally collected interceptors combined
        // with those attached to the request.
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // If an interceptor handles the start request, the reflective target never receives the
        // callback.
        if (intercepted) { return }
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            // The instance lookup runs on every call, and nothing in this object keeps the
            // returned receiver between calls.
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            // Exceptions thrown inside the target arrive wrapped in InvocationTargetException and
            // are only logged, so the start request fails without the caller knowing.
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * Passes the nullable type string through unchanged. A null type goes into the args array as a
     * null element rather than being rejected here.
     */
    @JvmStatic
    fun switchRecorderStatus(type: String?) {
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "switchRecorderStatus")
        // One-element argument array, so the target's switchRecorderStatus must take a single
        // parameter for the reflective call to succeed.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(type), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // When an interceptor claims the call, the reflective status switch does not run, and the
        // interceptor alone carries out the change.
        if (intercepted) { return }
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            // A missing receiver is reported and the switch is abandoned; the caller still sees a
            // normal return.
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            // Failures inside the target are caught by the handlers that follow and only logged,
            // so callers cannot tell a failed switch from a successful one.
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * T is erased at runtime, so any listener object, or null, is forwarded as a single Any?
     * argument and no type is checked before the reflective call.
     */
    @JvmStatic
    fun <T> addListener(listener: T) {
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "addListener")
        // The listener is the only element of the argument array.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(listener), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (intercepted) { return }
        // If the target class has no such action, the listener is not registered and only a log
        // line records it.
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            // A missing receiver also drops the listener after the report through ErrorLog.
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * Forwards a mark object of any type. As with addListener, T is erased and the object is sent
     * as the only argument.
     */
    @JvmStatic
    fun <T> addMark(mark: T) {
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "addMark")
        // Single-element argument array built around the mark.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(mark), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // An interceptor that accepts the mark prevents the reflective addMark call.
        if (intercepted) { return }
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            // Result handling matches the other void wrappers; the stored value is never returned
            // to the caller.
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * Returns true on every path that yields no Boolean: component absent, method missing,
     * receiver missing, exception, or a non-Boolean reply. A caller that gates recording on this
     * goes ahead unless the target or an interceptor explicitly answers false.
     */
    @JvmStatic
    fun checkDistBeforeStartRecord(): Boolean {
        // A disabled component counts as passing the check.
        if (!isEnabled) return true
        // Built directly from the builder, with no argument array attached here. The invoke branch
        // below therefore depends on whether the constructed request's args is null.
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "checkDistBeforeStartRecord"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            // Unlike the void methods, a true from an interceptor does not return early. Control
            // falls through to the final line, so whatever the interceptor put in the holder
            // becomes the answer.
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // Nested form of the same fallback: each failure branch leaves the holder unwritten and
        // reaches the default at the end.
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                // Only instance methods can fail here; a static target proceeds with a null
                // receiver.
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a Boolean reply is kept. For example, a target returning the String
                        // "false" fails the check, the holder is not written, and with a null
                        // holder the method answers true.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes true. A Boolean from the target or from an interceptor is
        // returned as it is.
        return (resultHolder.value as Boolean?) ?: true
    }

    /**
     * Default opposite to checkDistBeforeStartRecord: every path without a Boolean answer returns
     * false, so the mark limit counts as not exceeded unless the target or an interceptor says
     * otherwise.
     */
    @JvmStatic
    fun checkMarkDataMoreThanMax(): Boolean {
        // An absent component is reported as not over the maximum.
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "checkMarkDataMoreThanMax"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            // A claiming interceptor's holder value is what the final line returns.
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Boolean results only. A boxed Boolean TRUE passes the check, while an
                        // Int 1 does not, and the method then answers false.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes false.
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Sends isMultiPicture as the single argument. Like checkDistBeforeStartRecord, it defaults to
     * true, so recording is allowed unless a Boolean false comes back.
     */
    @JvmStatic
    fun checkModeCanRecord(isMultiPicture: Boolean): Boolean {
        if (!isEnabled) return true
        val builder = StitchRequest.Builder("RecorderViewModelAction", "checkModeCanRecord")
        // Unlike the other query methods, this one builds its request through ActionFactory with
        // an argument array, so the invokeWithArgs branch is taken whenever request.args is
        // non-null.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(isMultiPicture), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // Reached both when no interceptor exists and when every interceptor declines.
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // A non-Boolean reply is ignored, so the caller sees the permissive
                        // default.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // Example: component disabled gives true; target returns false gives false; target throws
        // gives a logged error, an unwritten holder, and true.
        return (resultHolder.value as Boolean?) ?: true
    }

    /**
     * Takes no parameters but always sends the fixed string "SEEDLING_CARD_CLICK" as the single
     * argument to the fluidCardDismiss action.
     */
    @JvmStatic
    fun fluidCardDismiss() {
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "fluidCardDismiss")
        // The constant string is the only element of the argument array.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>("SEEDLING_CARD_CLICK"), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // A handled dismissal stops here, before any reflective lookup.
        if (intercepted) { return }
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            // A missing receiver is reported, and the dismissal does not reach the target.
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            // The result is only kept in the local holder and never returned.
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * Forwards the nullable fromAction string as its only argument. Its result check tests for
     * Kotlin Unit rather than Void, but the stored value is still never read.
     */
    @JvmStatic
    fun recordStatusBarForceHide(fromAction: String?) {
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "recordStatusBarForceHide")
        // A null fromAction is sent as a null element.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(fromAction), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // An interceptor claiming the hide request stops the call before reflection.
        if (intercepted) { return }
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            // The stored value goes only into the local holder, which is dropped when the method
            // returns.
            if (invokeResult is Unit) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * Returns the target's Long, or 0L on every other path, so a real zero cannot be told apart
     * from a failure or a disabled component.
     */
    @JvmStatic
    fun getAmplitudeCurrentTime(): Long {
        // A disabled component reads as time 0.
        if (!isEnabled) return 0L
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getAmplitudeCurrentTime"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // Only entered when no interceptor answered; otherwise the interceptor's holder value is
        // returned below.
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Strict type match: a boxed Integer such as 1500 is not a Long, so it is
                        // dropped and the method returns 0L instead of 1500.
                        if (invokeResult is Long) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes 0L.
        return (resultHolder.value as Long?) ?: 0L
    }

    /**
     * Returns the amplitude values as List<Int>. Every failure path, including a disabled
     * component, yields an empty list rather than null.
     */
    @JvmStatic
    fun getAmplitudeList(): List<Int> {
        // The empty fallback is returned before any request is built.
        if (!isEnabled) return emptyList()
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getAmplitudeList"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only the container is checked. Erasure hides the element type, so a list
                        // holding non-Int values is stored here and fails only when a caller reads
                        // an element as Int.
                        if (invokeResult is List<*>) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // Unchecked cast, allowed by the suppression on the object; it checks only the List type,
        // not the elements, and a null holder value becomes an empty list.
        return (resultHolder.value as List<Int>?) ?: emptyList()
    }

    /**
     * Backs both lastRecordStatus and isRecording, and each read of either issues a new call. -1
     * is returned when the component is absent or no Int comes back, so isRecording is then false.
     */
    @JvmStatic
    fun getCurrentStatus(): Int {
        // A disabled component reports status -1.
        if (!isEnabled) return -1
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getCurrentStatus"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // Interceptor-supplied statuses skip this block and are returned directly.
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Example: the target returns 1, the holder holds 1, and isRecording is
                        // true; a return of 2 makes isRecording false.
                        if (invokeResult is Int) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes -1.
        return (resultHolder.value as Int?) ?: -1
    }

    /**
     * Nullable result with no substitution: null covers a disabled component, a missing method or
     * receiver, an exception, and a non-String reply. An interceptor may also supply the value.
     */
    @JvmStatic
    fun getFileBeingRecorded(): String? {
        // Disabled returns null at once, the same value as a failed lookup.
        if (!isEnabled) return null
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getFileBeingRecorded"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a String reply is stored; any other object leaves the holder
                        // unwritten.
                        if (invokeResult is String) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // Returned as it is, so callers must handle null.
        return resultHolder.value as String?
    }

    /**
     * Same shape as getAmplitudeCurrentTime: the target's Long, or 0L when there is none.
     */
    @JvmStatic
    fun getLastMarkTime(): Long {
        // A disabled component gives mark time 0.
        if (!isEnabled) return 0L
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getLastMarkTime"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // A reply typed Integer is rejected for the same reason as in
                        // getAmplitudeCurrentTime.
                        if (invokeResult is Long) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes 0L.
        return (resultHolder.value as Long?) ?: 0L
    }

    /**
     * Queries the target's getLastStatus action and does not read the lastStatus field of this
     * object. -1 stands for no answer, as in getCurrentStatus.
     */
    @JvmStatic
    fun getLastStatus(): Int {
        // A disabled component returns -1 without a request.
        if (!isEnabled) return -1
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getLastStatus"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Int replies only; a Long reply is dropped, and the method answers -1.
                        if (invokeResult is Int) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes -1.
        return (resultHolder.value as Int?) ?: -1
    }

    /**
     * Generic over T, but T is applied only by the unchecked cast on return; the list is whatever
     * the target or an interceptor produced.
     */
    @JvmStatic
    fun <T> getMarkData(): MutableList<T> {
        // Each disabled call gets its own new ArrayList.
        if (!isEnabled) return arrayListOf()
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getMarkData"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Any List instance is stored; its element types are not checked.
                        if (invokeResult is List<*>) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes a new empty ArrayList, so this method never returns null.
        return (resultHolder.value as MutableList<T>?) ?: arrayListOf()
    }

    /**
     * Unlike getCurrentStatus, there is no -1 fallback: null stands for every case without an Int
     * answer.
     */
    @JvmStatic
    fun getRecordStatusBeforeSaving(): Int? {
        // Disabled returns null, the same as every other case without an answer.
        if (!isEnabled) return null
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getRecordStatusBeforeSaving"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only an Int reply is kept.
                        if (invokeResult is Int) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // Returned without a default, so callers must handle null.
        return resultHolder.value as Int?
    }

    /**
     * Returns the target's JSONObject, or null when none came back.
     */
    @JvmStatic
    fun statusBarSeedlingData(): JSONObject? {
        // A disabled component yields null before any lookup.
        if (!isEnabled) return null
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "statusBarSeedlingData"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only an org.json JSONObject is kept; a JSON string with the same content
                        // would be discarded.
                        if (invokeResult is JSONObject) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // Returned as it is; null covers every path without a JSONObject.
        return resultHolder.value as JSONObject?
    }

    /**
     * Backs isRecorderServiceReady. False is the default, so a missing component or a failed call
     * reads as not initialised.
     */
    @JvmStatic
    fun hasInitRecorderService(): Boolean {
        // A disabled component reports the service as not initialised.
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "hasInitRecorderService"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a Boolean reply counts; anything else leaves the answer false.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes false.
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Asks the target directly, separately from isRecording, which derives its answer from
     * getCurrentStatus() == 1. Both report false when the component is absent.
     */
    @JvmStatic
    fun isAlreadyRecording(): Boolean {
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "isAlreadyRecording"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Boolean replies only; other values fall back to false.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes false.
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Boolean query whose absent, failed or non-Boolean answers all read as false.
     */
    @JvmStatic
    fun isAudioModeChangePause(): Boolean {
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "isAudioModeChangePause"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a Boolean reply is stored.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Boolean query with a false default: a disabled component, a missing method or receiver, an
     * exception, or a non-Boolean reply all give false.
     */
    @JvmStatic
    fun isFromOtherApp(): Boolean {
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "isFromOtherApp"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a Boolean reply is stored.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Boolean query that reads as false when the component is absent or the call fails.
     */
    @JvmStatic
    fun isFromSlidBar(): Boolean {
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "isFromSlidBar"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a Boolean reply is stored.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Boolean query with the same false fallback as the other flag checks.
     */
    @JvmStatic
    fun isFromSmallCard(): Boolean {
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "isFromSmallCard"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a Boolean reply is stored.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Boolean query that defaults to false, so a missing answer reads as not full.
     */
    @JvmStatic
    fun isMarkEnabledFull(): Boolean {
        if (!isEnabled) return false
        val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "isMarkEnabledFull"))
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        if (!intercepted) {
            val actionMethod = ReflectHelper.findMethod(clazz, request.action)
            if (actionMethod == null) {
                Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            } else {
                val isStatic = Modifier.isStatic(actionMethod.modifiers)
                val instance = if (!isStatic) InstanceProvider.getInstance(request.componentName, clazz) else null
                if (!isStatic && instance == null) { ErrorLog.reportMissingInstance() }
                else {
                    try {
                        val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
                        // Only a Boolean reply is stored.
                        if (invokeResult is Boolean) { resultHolder.value = invokeResult }
                    } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
                    catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
                }
            }
        }
        // A null holder value becomes false.
        return (resultHolder.value as Boolean?) ?: false
    }

    /**
     * Forwards isShow as the only argument; nothing is returned, and failures are only logged.
     */
    @JvmStatic
    fun onSeedlingCardStateChanged(isShow: Boolean) {
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "onSeedlingCardStateChanged")
        // The Boolean is boxed into a one-element argument array.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(isShow), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // A claiming interceptor stops the state change from reaching the target.
        if (intercepted) { return }
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            // A missing receiver is reported and the notification is dropped.
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }

    /**
     * Sends a four-element argument array: two nulls, then subject, then true. Only subject comes
     * from the caller, so the target's saveRecordInfo must accept this positional layout for the
     * invoke to match.
     */
    @JvmStatic
    fun saveRecordInfo(subject: Int) {
        if (!isEnabled) return
        val builder = StitchRequest.Builder("RecorderViewModelAction", "saveRecordInfo")
        // The argument positions are fixed here, and no caller can change the two leading nulls or
        // the trailing true.
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(null, null, subject, true), builder)
        val clazz = ClassResolver.resolve(request.componentName)
        val resultHolder = ResultHolder()

        var intercepted = false
        val localInterceptors = mutableListOf<Any>()
        InterceptorChain.collect(localInterceptors)
        val iterator = InterceptorChain.createIterator(request.interceptors, localInterceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, resultHolder)) { intercepted = true; break }
        }
        // An interceptor that handles the save prevents the reflective call.
        if (intercepted) { return }
        val actionMethod = ReflectHelper.findMethod(clazz, request.action) ?: run {
            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
            return
        }
        var instance: Any? = null
        if (!Modifier.isStatic(actionMethod.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, clazz)
            // A missing receiver is reported, and the save request goes no further.
            if (instance == null) { ErrorLog.reportMissingInstance(); return }
        }
        try {
            // The four-element args array is non-null, so this call always goes through
            // ReflectHelper.invokeWithArgs.
            val invokeResult = if (request.args != null) ReflectHelper.invokeWithArgs(actionMethod, instance, request.args) else actionMethod.invoke(instance)
            if (invokeResult is Void) { resultHolder.value = invokeResult }
        } catch (e: IllegalAccessException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: InvocationTargetException) { ErrorLog.logError("StitchManager", "execute", e) }
        catch (e: Exception) { ErrorLog.logError("StitchManager", "execute", e) }
    }
}
