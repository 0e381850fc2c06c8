/*
 * Passes the stored name to each listener's onRecordNameSet, with an empty string in place of
 * null.
 */
package app.recorder.viewmodel

import app.recording.RecordServiceListener

internal class RecordNameSetCallback(private val recordName: String?) :
    (RecordServiceListener) -> Unit {
    override fun invoke(listener: RecordServiceListener) {
        listener.onRecordNameSet(recordName ?: "")
    }
}
