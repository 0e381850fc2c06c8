package app.browse2

import android.os.Handler
import com.renlano.base.utils.DebugUtil

/**
 * Holds the handler that runs delayed toolbar-menu work of the home list (message 6 refreshes the
 * menu); idle means no menu work is pending.
 */
class BrowseMenuHelper {
    var handler: Handler? = null

    fun handleIdle() {
        DebugUtil.i("BrowseMenuHelper", "handleIdle")
        handler?.removeCallbacksAndMessages(null)
    }
}
