package app.recorder.viewmodel

import androidx.lifecycle.MutableLiveData
import com.renlano.base.ext.postValueSafe
import recorder.bridge.RecorderViewModelBridge

/**
 * The recording state shared by the service, the engine and the UI: -1 no recording (service not
 * ready), 0 halted, 1 recording, 2 paused.
 */
object RecordStatus2 {
    const val NONE = -1
    const val HALT_ON = 0
    const val RECORDING = 1
    const val PAUSED = 2

    @Volatile
    private var currentStatus = NONE

    /** The save state the bridge holds (-1 none, 0 saving, 2 saved, 3 failed), as getLastStatus answers it. */
    val lastStatus: Int
        get() = RecorderViewModelBridge.lastStatus

    /** Elapsed recording time in ms. */
    @JvmField
    val recordTimeLiveData = MutableLiveData<Long>(0L)

    @JvmField
    val statusLiveData = MutableLiveData<Int>(NONE)

    /** The engine of the running service, null when none runs. */
    @JvmField
    var processController: RecordEngine? = null

    @JvmStatic
    fun getCurrentStatus(): Int = currentStatus

    @JvmStatic
    fun getStatus(): Int = currentStatus

    @JvmStatic
    fun getCurrentState(): Int = currentStatus

    @JvmStatic
    fun setStatus(status: Int) {
        if (status == currentStatus) return
        currentStatus = status
        statusLiveData.postValueSafe(status)
    }

    /** Recording or paused. */
    @JvmStatic
    fun isAlreadyRecording(): Boolean = currentStatus == RECORDING || currentStatus == PAUSED

    @JvmStatic
    fun isInRecordState(): Boolean = isAlreadyRecording()

    @JvmStatic
    fun isRecordStarted(): Boolean = isAlreadyRecording()
}
