/*
 * Refreshes the recording status bar through RecordStatusBarUpdater when marks, save state or
 * record status change. Each call passes a reason string and, for a save, the record name; every
 * other callback is empty.
 */
package observer

import android.app.RecoverableSecurityException
import app.recording.RecordServiceListener
import app.rentezo.RecordStatusBarUpdater

/**
 * The service's own listener: keeps the status bar up to date with the recording's status, marks
 * and save state.
 */
object MarkDataObserver : RecordServiceListener {
    override fun onReadyService() {}

    /**
     * The mark count and time are not passed on; only the reason tag reaches the updater.
     */
    override fun onMarkDataChange(markNumber: Int, markAfterTime: Int) {
        RecordStatusBarUpdater.showOrHideStatusBar("markChange", null)
    }

    override fun onSaveFileStateChange(saveFileState: Int, recordName: String, exception: RecoverableSecurityException?) {
        RecordStatusBarUpdater.showOrHideStatusBar("saveFileStateChanged", recordName)
    }

    override fun onRecordNameSet(recordName: String) {}

    override fun onRecordCallConnected() {}

    override fun onWaveStateChange(waveState: Int) {}

    override fun onRecordStatusChange(recordStatus: Int) {
        RecordStatusBarUpdater.showOrHideStatusBar("statusChange", null)
    }

    override fun onCloseService() {}

    override fun onDirectRecordingOffByMicChanged() {}

    override fun onConfigurationChanged() {}
}
