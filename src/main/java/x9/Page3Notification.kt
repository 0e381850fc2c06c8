package x9

import android.app.Notification
import android.content.Intent
import app.recorder.viewmodel.RecordStatus2
import com.renlano.common.R
import com.renlano.record.RecorderActivity
import v9.BaseNotification

/**
 * The recording notification: "recording" or "paused" with the running time, and the buttons
 * pause/continue, mark (while a mark can be added) and save. A tap opens the recorder.
 */
open class Page3Notification(group: Int, id: Int) : BaseNotification(group, id) {

    private val isRecording: Boolean
        get() = RecordStatus2.getCurrentStatus() == RecordStatus2.RECORDING

    override fun getTitle(): String =
        context.getString(if (isRecording) R.string.recording else R.string.record_pause)

    override fun addActions(builder: Notification.Builder) {
        val time = RecordStatus2.recordTimeLiveData.value ?: state?.timeValue ?: 0L
        builder.setWhen(System.currentTimeMillis() - time)
        builder.setUsesChronometer(isRecording)
        builder.setShowWhen(true)
        builder.addAction(action(if (isRecording) R.string.talkback_pause else R.string.record_continue, ACTION_PLAY))
        builder.addAction(action(R.string.record_mark, ACTION_MARK, state?.visibleSource?.value != false))
        builder.addAction(action(R.string.recorder_save_file, ACTION_SAVE))
    }

    override fun getContentIntent(): Intent? = Intent(context, RecorderActivity::class.java)
}
