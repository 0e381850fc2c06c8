package loader

import android.os.Handler
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.RecordModeUtil
import com.renlano.base.BaseApplication

/**
 * First load of the home list: makes sure the record folders exist, then asks the main thread
 * (message 1, obj = tab) to load the "all recordings" tab.
 */
class LoadTask(private val handler: Handler) : Runnable {
    override fun run() {
        try {
            RecordModeUtil.ensureFoldersExist(BaseApplication.getAppContext())
        } catch (e: Exception) {
            DebugUtil.e("LoadTask", "ensureFoldersExist error", e)
        }
        handler.sendMessage(handler.obtainMessage(1, 0))
    }
}
