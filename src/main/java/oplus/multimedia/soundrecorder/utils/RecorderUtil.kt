package oplus.multimedia.soundrecorder.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import oplus.multimedia.soundrecorder.RecordStateService
import java.io.File

/**
 * Start-time chores of the application: the background service the voice assistant binds to, and
 * the removal of log files left by earlier runs.
 */
object RecorderUtil {
    private const val TAG = "RecorderUtil"
    private const val LOG_DIR = "log"

    /**
     * Enables RecordStateService, so the voice assistant can bind to it. The app is not killed.
     */
    @JvmStatic
    fun enableBackgroundService(context: Context) {
        try {
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context, RecordStateService::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        } catch (e: Exception) {
            DebugUtil.e(TAG, "enableBackgroundService error: $e")
        }
    }

    /**
     * Deletes the log folder under the app's files directory, with everything in it.
     */
    @JvmStatic
    fun deleteLogs() {
        try {
            val logDir = File(BaseApplication.getAppContext().filesDir, LOG_DIR)
            if (logDir.exists()) {
                DebugUtil.i(TAG, "deleteLogs result ${logDir.deleteRecursively()}")
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteLogs error: $e")
        }
    }
}
