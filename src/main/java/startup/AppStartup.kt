package startup

import com.renlano.base.utils.DebugUtil

/**
 * The app's start-up step that runs after the application and the activity task bookkeeping are
 * set up. This build has no start-up task registered for it.
 */
object AppStartup {
    @JvmStatic
    fun initialize() {
        DebugUtil.i("AppStartup", "initialize")
    }
}
