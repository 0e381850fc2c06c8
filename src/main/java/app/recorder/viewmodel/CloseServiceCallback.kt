/*
 * Callback object that calls onCloseService on each listener it is given.
 */
package app.recorder.viewmodel

import app.recording.RecordServiceListener

internal object CloseServiceCallback : (RecordServiceListener) -> Unit {
    override fun invoke(listener: RecordServiceListener) {
        listener.onCloseService()
    }
}
