/*
 * Lists the callbacks a recording service can raise: readiness, marks, file saving and naming,
 * call connection, wave and status changes, closing and configuration changes.
 */
package app.recording

import android.app.RecoverableSecurityException

interface RecordServiceListener {
    fun onReadyService()
    fun onMarkDataChange(markNumber: Int, markAfterTime: Int)
    /**
     * recordName defaults to empty and exception to null, so a caller can report just the save
     * state.
     */
    fun onSaveFileStateChange(saveFileState: Int, recordName: String = "", exception: RecoverableSecurityException? = null)
    fun onRecordNameSet(recordName: String)
    fun onRecordCallConnected()
    fun onWaveStateChange(waveState: Int)
    fun onRecordStatusChange(recordStatus: Int)
    fun onCloseService()
    fun onDirectRecordingOffByMicChanged()
    fun onConfigurationChanged()
}
