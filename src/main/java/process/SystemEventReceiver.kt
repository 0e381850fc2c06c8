/*
 * Dispatches two system broadcasts by their action. Shutdown raises the stop event. A ringer-mode
 * change reaches the receiver set's mute controller only when one is set. A null intent, or any
 * other action, is logged and then ignored.
 */
package process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.recorder.viewmodel.RecordStopExceptionProcessor
import com.renlano.base.utils.DebugUtil

/**
 * Shutdown stops and keeps the recording; a ringer-mode change is handed to the recording's mute
 * controller.
 */
class SystemEventReceiver(private val receiverSet: ReceiverSet) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        DebugUtil.i("RecorderBroadCastReceivers", "onReceive $action")
        when (action) {
            Intent.ACTION_SHUTDOWN ->
                RecordStopExceptionProcessor.dispatchStopEvent(RecordStopExceptionProcessor.EVENT_SHUTDOWN)
            "android.media.RINGER_MODE_CHANGED" -> receiverSet.muteController?.onRingerModeChanged()
        }
    }
}
