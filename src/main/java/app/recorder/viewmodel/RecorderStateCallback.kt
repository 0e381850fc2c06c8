/*
 * Mirrors mic state changes into the engine's service. Every change is posted to
 * isPhoneMicLiveData. Losing mic input while isRecordingLiveData reads true posts false to it and
 * notifies listeners through DirectRecordingOffCallback.
 */
package app.recorder.viewmodel

import audio.MicStateListener
import com.renlano.base.ext.postValueSafe

internal class RecorderStateCallback(val owner: RecordEngine) : MicStateListener {
    override fun onMicStateChanged(hasAudioInput: Boolean) {
        owner.service?.isPhoneMicLiveData?.postValueSafe(hasAudioInput)
        if (!hasAudioInput) {
            val isRecording = owner.service?.isRecordingLiveData?.value == true
            if (isRecording) {
                owner.service?.isRecordingLiveData?.postValueSafe(false)
                RecorderViewModel.getInstance()
                    .notifyListeners(true, DirectRecordingOffCallback)
            }
        }
    }
}
