/*
 * Builds the picture-mark delegate for a page by calling the newDraviRiaDelegate action of the
 * MarkAction component through reflection, and only when markEnabled reports that the component
 * can be resolved. The request goes to interceptors first. The first one that returns true stops
 * the chain, and whatever it put in the holder is returned. Otherwise the action method is found
 * on the resolved class and called, either statically or on an instance from InstanceProvider. Its
 * return value is kept only if it is a DraviRiaDelegate2. A missing method, a missing instance or
 * a thrown exception is logged and gives null.
 */
package app.draviria

import util.ActionFactory
import util.InterceptorChain
import util.ReflectHelper
import logging.ErrorLog
import com.renlano.base.utils.DebugUtil
import result.ResultHolder
import app.interceptor.Interceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils

object DraviRiaFactory {
    /**
     * Resolved once per process. While it is false, createDraviRiaDelegate returns null without
     * any reflective lookup.
     */
    val markEnabled: Lazy<Boolean> = lazy { RecordSupportUtils.canResolve("MarkAction") }

    /**
     * 创建delegate处理图片标记
     */
    fun <T : Any> createDraviRiaDelegate(
        ownerProvider: OwnerProvider,
        forPlayActivity: Boolean,
        markPageHost: MarkPageHost,
    ): DraviRiaDelegate2<T>? {
        if (markEnabled.value) {
            // Resolve and invoke the "newDraviRiaDelegate" action of the mark component
            val newMarkDelegate = StitchRequest.Builder("MarkAction", "newDraviRiaDelegate")
            val request = ActionFactory.createRequest(newMarkDelegate, arrayOf<Any?>(ownerProvider, forPlayActivity, markPageHost), newMarkDelegate)
            val targetClass = ClassResolver.findClass(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            // InterceptorChain adds its interceptors before the request's own, so those get the
            // first chance to answer the request.
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let { interceptors.addAll(it) }
            val iterator = interceptors.iterator()
            var intercepted = false
            while (iterator.hasNext()) {
                // A true return ends the loop at once: later interceptors are not asked and no
                // reflective call happens.
                if (iterator.next().intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(targetClass, request.actionName)
                if (method == null) {
                    DebugUtil.w("DraviRiaFactory", "actionMethod is null ${request.componentName},action = ${request.actionName}")
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    // Static actions are invoked with a null receiver. Instance actions need an
                    // object registered for the component name.
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, targetClass)
                    if (!isStatic && instance == null) {
                        DebugUtil.w("DraviRiaFactory", "no instance of ${request.componentName}")
                    } else {
                        try {
                            val params = request.params
                            val result = if (params != null) {
                                ReflectHelper.invokeWithArgs(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // Only a DraviRiaDelegate2 result is kept. Any other return value
                            // leaves the holder empty and yields null.
                            if (result is DraviRiaDelegate2<*>) {
                                holder.value = result
                            }
                        } catch (e: IllegalAccessException) {
                            ErrorLog.logError("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            ErrorLog.logError("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            ErrorLog.logError("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // An empty holder casts to null. A non-null value that an interceptor stored and that
            // is not a DraviRiaDelegate2 would throw ClassCastException at this cast.
            @Suppress("UNCHECKED_CAST")
            return holder.value as DraviRiaDelegate2<T>?
        }
        return null
    }
}
