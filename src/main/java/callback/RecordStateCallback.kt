package callback

/**
 * Told of each change of the recording status (see app.recorder.viewmodel.RecordStatus2).
 */
interface RecordStateCallback {
    fun onRecordStatusChange(status: Int)
}
