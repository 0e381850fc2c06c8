/*
 * Watches the recording's path. An attribute change, a move away, a delete or a move of the
 * watched item itself stops the recording with event 6 and shows a toast. This is skipped when the
 * holder's isDeleteBySelf flag is set, so changes the app makes on purpose are ignored.
 */
package app.recorder.viewmodel

import android.content.Context
import android.os.FileObserver
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R

class RecordFileObserver(path: String, private val holder: RecordFileObserverHolder) :
    FileObserver(path) {

    override fun onEvent(event: Int, path: String?) {
        // The event is compared by equality, so only these exact values match, not values that
        // carry extra bits.
        if ((event == ATTRIB || event == MOVED_FROM || event == DELETE || event == MOVE_SELF)) {
            val appContext: Context = BaseApplication.getAppContext()
            DebugUtil.d(
                "RecordFileObserver",
                "FileObserver onEvent\t event=$event path:$path mIsDeleteBySelf= ${holder.isDeleteBySelf}"
            )
            if (!holder.isDeleteBySelf) {
                ToastManager.showShortToast(appContext, R.string.file_change_or_del)
                val eventNum = 6L
                // An unsupported event is only logged; the toast above has already been shown.
                if (RecordStopExceptionProcessor.supportedEvents.contains(eventNum)) {
                    RecordStopExceptionProcessor.listener?.dispatchStopEvent(eventNum)
                } else {
                    DebugUtil.e(
                        "RecordStopExceptionProcessor",
                        "dispatchStopEvent inputEvent $eventNum not supported"
                    )
                }
            }
        }
    }
}
