package app.draviria

import a.a_2
import a.b_2
import a.c_2
import util.ReflectHelper
import result.ResultHolder
import app.interceptor.Interceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import yc.h0_2

object DraviRiaFactory {
    /**
     * Resolved once per process. While it is false, createDraviRiaDelegate returns null without
     * any reflective lookup.
     */
    val markEnabled: Lazy<Boolean> = lazy { RecordSupportUtils.canResolve("MarkAction") }

    /**
     * 创建delegate处理图片标记
     */
    fun <T : Any, R : Any> createDraviRiaDelegate(
        ownerProvider: OwnerProvider,
        forPlayActivity: Boolean,
        markPageHost: MarkPageHost<T, R>,
    ): DraviRiaDelegate2<T>? {
        if (markEnabled.value) {
            // Resolve and invoke the "newDraviRiaDelegate" action of the mark component
            val newMarkDelegate = StitchRequest.Builder("MarkAction", "newDraviRiaDelegate")
            // The owner provider, play-activity flag and page host are passed positionally in this
            // order. A target with a different signature fails at invocation, which is logged, and
            // the result is null.
            val request = a_2.k(newMarkDelegate, arrayOf<Any?>(ownerProvider, forPlayActivity, markPageHost), newMarkDelegate)
            val targetClass = ClassResolver.findClass(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            c_2.p(interceptors)
            val requestInterceptors = request.interceptors
            val iterator = c_2.k(requestInterceptors, interceptors, requestInterceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                // An interceptor returning true ends the loop and skips reflection. The returned
                // delegate is then whatever it stored in the holder.
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(targetClass, request.actionName)
                if (method == null) {
                    b_2.q("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = Modifier.isStatic(method.modifiers)
                    // A non-static target needs an instance from InstanceProvider. Without one,
                    // nothing is invoked and null is returned.
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, targetClass)
                    if (!isStatic && instance == null) {
                        h0_2.l()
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
                            h0_2.m("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            h0_2.m("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            h0_2.m("StitchManager", "execute", e)
                        }
                    }
                }
            }
            // Generics are erased, so this cast cannot detect a delegate created for a different
            // item type.
            @Suppress("UNCHECKED_CAST")
            return holder.value as DraviRiaDelegate2<T>?
        }
        return null
    }
}
