package callback

import com.renlano.recorderservice.RecordResult

/**
 * Told by the recorder service's record engine when an action started by the voice assistant has
 * a result.
 */
interface RecordResultCallback {
    fun onRecordResultArrived(result: RecordResult)
}
