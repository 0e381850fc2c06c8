package app.action

import android.content.Context
import app.interceptor.Interceptor
import app.stitch.StitchRequest
import com.renlano.base.utils.DebugUtil
import component.ClassResolver
import component.InstanceProvider
import logging.ErrorLog
import org.json.JSONObject
import result.ResultHolder
import util.InterceptorChain
import util.ReflectHelper
import java.lang.reflect.Modifier

/**
 * The recorder's access to the "SeedlingAction" component (the seedling card and status bar SDK):
 * every call goes through the interceptors, then to the component's method by reflection. Without
 * the component every call does nothing and the checks answer false.
 */
object SeedlingAction {
    private const val TAG = "SeedlingAction"
    private const val COMPONENT = "SeedlingAction"

    @JvmStatic
    fun isSupportSeedling(): Boolean = ClassResolver.resolve(COMPONENT) != null

    @JvmStatic
    fun supportsFluidCloud(context: Context): Boolean =
        execute("isSupportFluidCloud", context) as? Boolean ?: false

    @JvmStatic
    fun supportsSystemSendIntent(context: Context): Boolean =
        execute("isSupportSystemSendIntent", context) as? Boolean ?: false

    @JvmStatic
    fun refreshData(json: JSONObject?) {
        execute("refreshSeedlingData", json)
    }

    @JvmStatic
    fun showStatusBar(params: JSONObject?, callback: ((Boolean) -> Unit)?) {
        execute("showSeedlingStatusBar", params, callback)
    }

    @JvmStatic
    fun hideStatusBar(force: Boolean, callback: ((Boolean) -> Unit)?) {
        execute("hideSeedlingStatusBar", force, callback)
    }

    @JvmStatic
    fun releaseSeedlingAction() {
        execute("release")
    }

    /** Runs [action] on the component's own thread. */
    @JvmStatic
    fun invokeInProcess(action: () -> Unit) {
        execute("do_action_in_process", action)
    }

    /** Starts the component's process unless it runs already. */
    @JvmStatic
    fun prepare(context: Context) {
        if (execute("hasReleased") == true) {
            DebugUtil.d(TAG, "prepare ${context.packageName}")
            execute("init")
        }
    }

    private fun execute(action: String, vararg args: Any?): Any? {
        val componentClass = ClassResolver.resolve(COMPONENT) ?: return null
        val builder = StitchRequest.Builder(COMPONENT, action)
        if (args.isNotEmpty()) builder.withArgs(*args)
        val request = StitchRequest(builder)
        val holder = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addGlobalInterceptors(interceptors)
        val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
        while (iterator.hasNext()) {
            if (iterator.next().intercept(request, holder)) return holder.value
        }
        val method = ReflectHelper.findMethod(componentClass, action) ?: run {
            DebugUtil.w(TAG, "actionMethod is null $action")
            return null
        }
        val target = if (Modifier.isStatic(method.modifiers)) null else
            InstanceProvider.getInstance(COMPONENT, componentClass) ?: run {
                ErrorLog.logInstanceNull()
                return null
            }
        return try {
            ReflectHelper.invokeWithArgs(method, target, request.args)
        } catch (e: Exception) {
            ErrorLog.logError("StitchManager", "execute", e)
            null
        }
    }
}
