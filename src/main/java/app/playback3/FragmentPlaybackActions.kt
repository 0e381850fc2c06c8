/*
 * Forwards a fragment and a request code to the setRequestCodeX action on the
 * PlaybackFragmentAction target, through a reflective request pipeline. It builds a request and
 * resolves the target class, then runs interceptors in order, and the first one that returns true
 * consumes the call. Otherwise it looks up the action method by name, gets an instance for
 * non-static methods, and invokes the method with the request's arguments.
 */
package app.playback3

import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import androidx.fragment.app.Fragment
import android.content.Intent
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

object FragmentPlaybackActions {
    /**
     * Resolved once, on first use; later calls reuse the cached result.
     */
    private val fragmentActionEnabled by lazy { RecordSupportUtils.canResolve("PlaybackFragmentAction") }

    @JvmStatic
    fun handleFragmentAction(fragment: Fragment?, requestCode: Int) {
        // Gated on the PlaybackFragmentAction check, so this returns without doing anything whenever that check
        // is false.
        if (!fragmentActionEnabled) return

        val builder = StitchRequest.Builder("PlaybackFragmentAction", "setRequestCodeX")

        val stitchRequest = ActionFactory.buildRequest(builder, arrayOf<Any?>(fragment, requestCode), builder)
        val anchorClass = ClassResolver.resolve(stitchRequest.name)
        val resultHolder = ResultHolder()

        val interceptors: MutableList<Interceptor> = ArrayList()
        InterceptorChain.addInterceptors(interceptors)
        val requestInterceptors = stitchRequest.interceptors
        val interceptorIterator = InterceptorChain.iteratorOf(requestInterceptors, interceptors, requestInterceptors)
        while (interceptorIterator.hasNext()) {
            val interceptor = interceptorIterator.next()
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
        // Static methods are invoked with a null receiver, so no instance lookup is needed for
        // them.
        if ((method.modifiers and Modifier.STATIC) == 0) {
            instance = InstanceProvider.get(stitchRequest.name, anchorClass)
            if (instance == null) {
                ErrorLog.reportMissingInstance()
                return
            }
        }
        try {
            val args = stitchRequest.args
            // Null args means a no-argument call; otherwise the request's arguments are spread
            // into the invocation.
            val result = if (args == null) {
                method.invoke(instance)
            } else {
                method.invokeWithArgs(instance, args)
            }
            // Only an Intent result is kept in the holder; any other return value is discarded.
            if (result is Intent) {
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
