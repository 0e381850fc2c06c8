/*
 * Forwards photo-viewer calls to a component named "PhotoViewer" through a reflective request, so
 * callers do not link against it directly. Each public method returns at once when that component
 * cannot be resolved, then packs its arguments into a StitchRequest and hands it to execute.
 * Exceptions raised while invoking the target are logged and not rethrown.
 */
package app.photoviewer.bridge

import android.content.Context
import android.widget.ImageView
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import util.InterceptorChain
import util.ReflectHelper
import app.trace.RecordSupportUtils
import com.renlano.modulerouter.photoviewer.PhotoViewerData
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

object PhotoViewerLauncher {

    /**
     * lazy runs the resolve check once, on first use, and reuses the cached answer afterwards.
     */
    private val enabledFlag: Lazy<Boolean> = lazy {
        RecordSupportUtils.canResolve("PhotoViewer")
    }

    fun isEnabled(): Boolean {
        return enabledFlag.value
    }

    @JvmStatic
    fun <T : PhotoViewerData> startWithBigImage(
        context: Context?,
        itemList: List<T>?,
        position: Int,
        bigImg: ImageView?,
        block: ((T) -> Unit)?
    ) {
        if (!isEnabled()) return

        val builder = StitchRequest.Builder("PhotoViewer", "startWithBigImage")
        // method.invoke spreads the params positionally, so this order must match the target
        // method's parameter list.
        builder.withArgs(context, itemList, position, bigImg, block)
        execute(StitchRequest(builder))
    }

    @JvmStatic
    fun updateImageView(iv: ImageView?) {
        if (!isEnabled()) return

        val builder = StitchRequest.Builder("PhotoViewer", "updateImageView")
        builder.withArgs(iv)
        execute(StitchRequest(builder))
    }

    /**
     * Lets the interceptors handle the request first; otherwise invokes the target
     * method by reflection, on an instance unless the method is static.
     */
    private fun execute(request: StitchRequest) {
        val targetClass = ClassResolver.getClass(request.componentName)
        val resultHolder = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        // Global interceptors go into the list first, so they run before the request's own; the
        // first one that returns true ends the request.
        InterceptorChain.addGlobalInterceptors(interceptors)
        interceptors.addAll(request.interceptors)
        for (interceptor in interceptors) {
            if (interceptor.intercept(request, resultHolder)) {
                return
            }
        }
        // The lookup passes only the action name, not the parameter types.
        val method: Method? = ReflectHelper.findMethod(targetClass, request.actionName)
        if (method == null) {
            ErrorLog.w("actionMethod is null " + request.componentName + ",action = " + request.actionName)
            return
        }
        var instance: Any? = null
        // A static target is invoked with a null receiver, so no instance is fetched for it.
        if (!Modifier.isStatic(method.modifiers)) {
            instance = InstanceProvider.getInstance(request.componentName, targetClass)
            if (instance == null) {
                ErrorLog.logInstanceNull()
                return
            }
        }
        try {
            val params = request.params
            val result = if (params != null) {
                method.invoke(instance, *params)
            } else {
                method.invoke(instance)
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
