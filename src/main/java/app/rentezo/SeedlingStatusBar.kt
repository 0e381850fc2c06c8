/*
 * Process-wide keeper of the status-bar visibility flag that asks SeedlingAction to show or hide
 * the bar. Unless forced, show and dismiss act only when isShowing says the bar is in the opposite
 * state. While the bar is shown, a main-thread runnable forces it to be shown again every hour
 * until dismiss clears the handler.
 */
package app.rentezo

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.action.SeedlingAction
import app.recorder.api.getAmplitudeCurrentTime
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * Seedling状态栏展示管理类
 */
object SeedlingStatusBar {
    /**
     * Volatile gives cross-thread visibility, but the check-then-set in show and dismiss is not
     * atomic.
     */
    @Volatile
    var isShowing = false//状态栏是否显示
    var seedlingInfo: SeedlingDataInfo? = null

    private val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Calls show with force=true, and show posts this runnable again, so it repeats hourly. It
     * stops silently if no application is available.
     */
    private val showRunnable: Lazy<Runnable> = lazy {
        Runnable {
            val application = BaseApplication.getApplication() ?: return@Runnable
            DebugUtil.d("SeedlingStatusBar", "showRunnable, from = showRunnable", true)
            show(application, true, "showRunnable")
        }
    }

    fun getHandler(): Handler {
        return mainHandler.value
    }

    fun createSeedlingInfo(): SeedlingDataInfo {
        return SeedlingDataInfo(curTime = getAmplitudeCurrentTime())
    }

    fun show(context: Context, force: Boolean, from: String) {
        DebugUtil.d(
            "SeedlingStatusBar",
            "seedlingStatusBar show, forceShow = $force, isShowing = $isShowing, from = $from",
            true
        )
        if (force || !isShowing) {
            isShowing = true
            SeedlingAction.showStatusBar(null, null)
            val mainLooper = getHandler()
            // Removing the runnable before posting keeps at most one pending re-show. The delay of
            // 3600000 ms equals 60 minutes.
            mainLooper.removeCallbacks(showRunnable.value)
            getHandler().postDelayed(showRunnable.value, 3600000)//一小时后强制重新显示
        }
    }

    fun dismiss(context: Context, force: Boolean, from: String) {
        DebugUtil.d(
            "SeedlingStatusBar",
            "seedlingStatusBar dismiss, forceDismiss = $force, from = $from, isShowing = $isShowing",
            true
        )
        if (force || isShowing) {
            isShowing = false
            SeedlingAction.hideStatusBar(force, null)
            // Removes every pending callback and message on the shared main handler, including the
            // hourly re-show.
            getHandler().removeCallbacksAndMessages(null)
        }
    }
}
