package app.action

import android.content.Context
import com.renlano.base.utils.DebugUtil
import component.ClassResolver
import org.json.JSONObject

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

    private fun execute(action: String, vararg args: Any?): Any? = callComponent(COMPONENT, action, *args)
}
