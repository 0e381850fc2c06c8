/*
 * Implements the recorder controller's observer. Start, pause, resume and stop are only logged.
 * Any error code becomes the recorder-error stop event. Of the info codes, reaching the maximum
 * file size sends the disk-full event and reaching the maximum duration sends the duration event;
 * other info codes are only logged. Events go through RecordStopExceptionProcessor, which decides
 * how recording ends.
 */
package process

import android.media.MediaRecorder
import app.recorder.viewmodel.RecordStopExceptionProcessor
import com.renlano.base.utils.DebugUtil
import controller.RecorderController

/**
 * The recorder's observer: logs its state changes and turns its errors and limit notices into
 * stop events for the engine (3 disk full or size limit, 4 duration limit, 5 recorder error).
 */
class ControllerObserver(private val uiController: RecorderUIController) : RecorderController.Observer {

    override fun onRecorderStarted() {
        // Logs the output file held by the UI controller's file holder.
        DebugUtil.i(TAG, "onRecorderStarted ${uiController.recordFileHolder.sampleFile}")
    }

    override fun onRecorderPaused() {
        DebugUtil.i(TAG, "onRecorderPaused")
    }

    override fun onRecorderResumed() {
        DebugUtil.i(TAG, "onRecorderResumed")
    }

    override fun onRecorderStopped() {
        DebugUtil.i(TAG, "onRecorderStopped")
    }

    override fun onRecorderError(what: Int) {
        DebugUtil.e(TAG, "onRecorderError what=$what")
        RecordStopExceptionProcessor.dispatchStopEvent(RecordStopExceptionProcessor.EVENT_RECORDER_ERROR)
    }

    override fun onRecorderInfo(what: Int) {
        DebugUtil.i(TAG, "onRecorderInfo what=$what")
        // Codes other than the two MediaRecorder limits fall through without an event.
        when (what) {
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED ->
                RecordStopExceptionProcessor.dispatchStopEvent(RecordStopExceptionProcessor.EVENT_DISK_FULL)
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ->
                RecordStopExceptionProcessor.dispatchStopEvent(RecordStopExceptionProcessor.EVENT_MAX_DURATION)
        }
    }

    companion object {
        private const val TAG = "ControllerObserver"
    }
}
