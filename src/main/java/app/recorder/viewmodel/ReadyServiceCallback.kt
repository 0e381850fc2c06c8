/*
 * Callback object that calls onReadyService on each listener it is given.
 */
package app.recorder.viewmodel

import app.recording.RecordServiceListener

internal object ReadyServiceCallback : (RecordServiceListener) -> Unit {
    override fun invoke(listener: RecordServiceListener) {
        listener.onReadyService()
    }
}
