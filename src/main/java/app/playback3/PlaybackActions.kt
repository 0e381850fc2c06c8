/*
 * Runs the startMuteDetectIfNecessary action on the Playback target with a history id, using the
 * same reflective pipeline: build the request, resolve the target class, let interceptors
 * short-circuit, then find and invoke the named method. isPlaybackEnabled exposes the gate that
 * turns executeAction into a no-op when the Playback target cannot be resolved.
 */
package app.playback3

import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import result.ResultHolder
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.findMethod
import util.invokeWithArgs
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

object PlaybackActions {
    /**
     * Evaluated once on first access and cached for the lifetime of the object.
     */
    private val playbackEnabled by lazy { RecordSupportUtils.canResolve("Playback") }
    fun isPlaybackEnabled(): Boolean = playbackEnabled

    @JvmStatic
    fun executeAction(mHistoryId: String?) {
        // A null history id is still forwarded, because nothing here checks it.
        if (!isPlaybackEnabled()) return

        val builder = StitchRequest.Builder("Playback", "startMuteDetectIfNecessary")

        val stitchRequest = ActionFactory.buildRequest(builder, arrayOf<Any?>(mHistoryId), builder)
        val anchorClass = ClassResolver.resolve(stitchRequest.name)
        val resultHolder = ResultHolder()

        val interceptors: MutableList<Interceptor> = ArrayList()
        InterceptorChain.addInterceptors(interceptors)
        val requestInterceptors = stitchRequest.interceptors
        val interceptorIterator = InterceptorChain.iteratorOf(requestInterceptors, interceptors, requestInterceptors)
        while (interceptorIterator.hasNext()) {
            val interceptor = interceptorIterator.next()
            // A true return ends dispatch before any method lookup, so later interceptors and the
            // action itself are skipped.
            if (interceptor.intercept(stitchRequest, resultHolder)) {
                return
            }
        }
        val method = anchorClass.findMethod(stitchRequest.action)
        if (method == null) {
            Logger2.log("actionMethod is null ", stitchRequest.name, ",action = ",
                stitchRequest.action, "message")
            return
        }
        var instance: Any? = null
        if ((method.modifiers and Modifier.STATIC) == 0) {
            instance = InstanceProvider.get(stitchRequest.name, anchorClass)
            // A non-static method that has no provided instance is reported and dropped instead of
            // invoked.
            if (instance == null) {
                ErrorLog.reportMissingInstance()
                return
            }
        }
        try {
            val args = stitchRequest.args
            val result = if (args == null) {
                method.invoke(instance)
            } else {
                method.invokeWithArgs(instance, args)
            }
            if (result is Void) {
                resultHolder.value = result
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
