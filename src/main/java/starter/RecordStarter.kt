package starter

import android.app.Activity
import android.content.Intent
import com.renlano.base.utils.DebugUtil
import recordmodel.StartRecordModel

/**
 * Opens the recording screen from the home screen. A request from another app is answered with a
 * result, so the recording screen is started for a result then.
 */
object RecordStarter {
    private const val TAG = "RecordStarter"
    const val RECORDER_ACTIVITY = "com.renlano.record.RecorderActivity"
    const val REQUEST_CODE_RECORD = 102

    @JvmStatic
    fun startRecord(
        activity: Activity?,
        model: StartRecordModel,
        enterX8Pad: Boolean,
        checkPermission: Boolean,
        recordInGame: Boolean
    ): Boolean {
        if (activity == null || activity.isFinishing) {
            DebugUtil.i(TAG, "startRecord activity is null or finishing")
            return false
        }
        val intent = Intent()
        intent.setClassName(activity.packageName, RECORDER_ACTIVITY)
        intent.putExtra("MAX_SIZE", model.maxSize)
        intent.putExtra("duration", model.durationLimitTime)
        intent.putExtra("fromGesture", model.isFromGesture)
        intent.action = activity.intent?.action
        return try {
            if (model.isFromOtherApp) {
                activity.startActivityForResult(intent, REQUEST_CODE_RECORD)
            } else {
                activity.startActivity(intent)
            }
            true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "startRecord error", e)
            false
        }
    }
}
