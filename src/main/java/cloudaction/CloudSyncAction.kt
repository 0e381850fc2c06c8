package cloudaction

import android.content.Context
import app.interceptor.Interceptor
import app.stitch.StitchRequest
import component.ClassResolver
import component.InstanceProvider
import logging.ErrorLog
import result.ResultHolder
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.Modifier

/**
 * Caller side of router component "CloudSync".
 */
object CloudSyncAction {
    private const val COMPONENT = "CloudSync"

    @JvmStatic
    fun hasComponent(): Boolean = ClassResolver.getComponentClass(COMPONENT) != null

    /**
     * Routes to CloudSync/trigCloudSync(context, syncType); does nothing without the component.
     */
    @JvmStatic
    fun trigCloudSync(context: Context?, syncType: Int) {
        if (!hasComponent()) return
        val builder = StitchRequest.Builder(COMPONENT, "trigCloudSync")
        val request = ActionFactory.buildWithArgs(builder, arrayOf<Any?>(context, syncType), builder)
        val actionClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addDefaults(interceptors)
        val iterator = InterceptorChain.iterate(request.interceptors, interceptors, request.interceptors)
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                return
            }
        }
        val method = ReflectHelper.findMethod(actionClass, request.actionName)
        if (method == null) {
            Logger2.logActionMissing("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            return
        }
        val isStatic = (method.modifiers and Modifier.STATIC) != 0
        val target: Any? = if (isStatic) null else InstanceProvider.getInstance(request.componentName, actionClass)
        if (!isStatic && target == null) {
            ErrorLog.onInstanceMissing()
            return
        }
        try {
            ReflectHelper.invoke(method, target, request.params)
        } catch (e: Exception) {
            ErrorLog.error("StitchManager", "execute", e)
        }
    }
}
