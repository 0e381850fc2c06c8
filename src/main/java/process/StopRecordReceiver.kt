package process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.recorder.viewmodel.RecordStopExceptionProcessor
import com.renlano.base.utils.DebugUtil

/**
 * Another component (camera, phone) asks the recorder to stop: the recording is stopped and kept.
 */
class StopRecordReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        DebugUtil.i("StopRecordReceiver", "onReceive ${intent?.action}")
        RecordStopExceptionProcessor.dispatchStopEvent(RecordStopExceptionProcessor.EVENT_STOP_BROADCAST)
    }
}
