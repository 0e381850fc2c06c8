package popview

import android.app.RecoverableSecurityException
import app.recording.RecordServiceListener
import com.renlano.base.utils.DebugUtil
import com.renlano.record.draviria.PopTimeSlice
import recorder.bridge.RecorderViewModelBridge

/**
 * Keeps the time slices in which the recording page was in the background while recording
 * (e.g. the user was taking photos); pictures taken inside a slice are offered as picture marks.
 * A slice opens when the page leaves during recording and closes when it comes back, the
 * recording pauses, or the service closes. Registered as a recorder listener by the application.
 */
object PopTimeSliceManager : RecordServiceListener {
    private const val TAG = "PopTimeSliceManager"

    val timeSlices: MutableList<PopTimeSlice> = ArrayList()

    /**
     * Opens a slice at the current wall-clock time and [recordTime] (ms into the recording),
     * unless one is already open.
     */
    @JvmStatic
    fun startTimeSlice(recordTime: Long) {
        synchronized(timeSlices) {
            if (timeSlices.lastOrNull()?.endTime == 0L) return
            timeSlices.add(PopTimeSlice(System.currentTimeMillis(), recordTime))
            DebugUtil.d(TAG, "startTimeSlice recordTime=$recordTime, size=${timeSlices.size}")
        }
    }

    /**
     * Closes the open slice, if any, at the current wall-clock time and [recordTime].
     */
    @JvmStatic
    fun endTimeSlice(recordTime: Long) {
        synchronized(timeSlices) {
            val last = timeSlices.lastOrNull() ?: return
            if (last.endTime != 0L) return
            last.endTime = System.currentTimeMillis()
            last.endRecordTime = recordTime
            DebugUtil.d(TAG, "endTimeSlice recordTime=$recordTime")
        }
    }

    /** Drops all slices (the recording is over or the page is gone). */
    @JvmStatic
    fun release() {
        synchronized(timeSlices) {
            timeSlices.clear()
        }
    }

    override fun onRecordStatusChange(recordStatus: Int) {
        // 2: paused. Nothing is recorded while paused, so the open slice ends here.
        if (recordStatus == 2) {
            endTimeSlice(RecorderViewModelBridge.getAmplitudeCurrentTime())
        }
    }

    override fun onCloseService() {
        release()
    }

    override fun onSaveFileStateChange(saveFileState: Int, recordName: String, exception: RecoverableSecurityException?) {
        // 2: saved. The slices belong to the recording that was just saved.
        if (saveFileState == 2) {
            release()
        }
    }

    override fun onReadyService() {}

    override fun onMarkDataChange(markNumber: Int, markAfterTime: Int) {}

    override fun onRecordNameSet(recordName: String) {}

    override fun onRecordCallConnected() {}

    override fun onWaveStateChange(waveState: Int) {}

    override fun onDirectRecordingOffByMicChanged() {}

    override fun onConfigurationChanged() {}
}
