package card

import app.recorder.viewmodel.RecordStatus2
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.miniapp.RalnoTiaActivity
import com.renlano.miniapp.view.button.AppCardButton
import recorder.bridge.RecorderViewModelBridge

/**
 * Drives the record/pause button of the cover-screen recorder with its mark and save buttons.
 * While a switch is being carried out (the button's press animation runs) the controller is
 * busy and the page drops further taps.
 */
class RecorderButtonController(
    private val switchButton: AppCardButton,
    private val markButton: AppCardButton,
    private val saveButton: AppCardButton
) {
    private var status = STATUS_IDLE
    private var busy = false

    init {
        // The switch button shows the recorder's status (record, pause, continue) as it changes.
        (switchButton.context as? RalnoTiaActivity)?.let { page ->
            RecordStatus2.statusLiveData.observe(page) { RalnoTiaActivity.refreshStatus(page) }
        }
    }

    fun isBusy(): Boolean = busy

    /**
     * [STATUS_SWITCH] starts a recording, or pauses/resumes the running one; [STATUS_RECORDING]
     * marks a recording that was already running when the page came up.
     */
    fun setStatus(status: Int) {
        DebugUtil.d(TAG, "setStatus $status")
        this.status = status
        if (status == STATUS_SWITCH) {
            switchRecord()
        }
    }

    /**
     * Back to idle (no recording on the card); [callback] runs once the buttons are settled.
     */
    fun setStatusWithCallback(callback: (() -> Unit)?) {
        DebugUtil.d(TAG, "setStatusWithCallback")
        status = STATUS_IDLE
        if (busy) {
            switchButton.postDelayed({
                busy = false
                callback?.invoke()
            }, SWITCH_DURATION)
        } else {
            callback?.invoke()
        }
    }

    private fun switchRecord() {
        busy = true
        if (RecorderViewModelBridge.hasInitRecorderService()) {
            // While the audio mode (a call) has paused the recording, it cannot be switched.
            if (RecorderViewModelBridge.isAudioModeChangePause()) {
                ToastManager.showShortToast(switchButton.context, com.renlano.common.R.string.in_call_not_record)
            } else {
                RecorderViewModelBridge.switchRecorderStatus("record_status_mini_app")
            }
        } else {
            RecorderViewModelBridge.startRecorderService {
                it.putExtra("launchFrom", "service_from_mini_app")
                it.putExtra("isFromOtherApp", false)
                it.putExtra("service_auto_start_record", true)
            }
        }
        // Mark and save wait until the switch is through.
        markButton.isClickable = false
        saveButton.isClickable = false
        switchButton.isPressed = true
        switchButton.postDelayed({
            switchButton.isPressed = false
            markButton.isClickable = true
            saveButton.isClickable = true
            busy = false
        }, SWITCH_DURATION)
    }

    companion object {
        private const val TAG = "RecorderButtonController"
        const val STATUS_IDLE = 0
        const val STATUS_RECORDING = 2
        const val STATUS_SWITCH = 3
        private const val SWITCH_DURATION = 300L
    }
}
