/*
 * Callback object that forwards a configuration change to the given listener through
 * onConfigurationChanged.
 */
package app.recorder.viewmodel

import app.recording.RecordServiceListener

internal object ConfigChangedCallback : (RecordServiceListener) -> Unit {
    override fun invoke(listener: RecordServiceListener) {
        listener.onConfigurationChanged()
    }
}
