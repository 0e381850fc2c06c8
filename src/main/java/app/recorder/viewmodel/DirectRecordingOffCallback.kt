/*
 * Callback object that calls onDirectRecordingOffByMicChanged on each listener it is given.
 */
package app.recorder.viewmodel

import app.recording.RecordServiceListener

internal object DirectRecordingOffCallback : (RecordServiceListener) -> Unit {
    override fun invoke(listener: RecordServiceListener) {
        listener.onDirectRecordingOffByMicChanged()
    }
}
