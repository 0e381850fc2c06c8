package card

import android.app.Activity
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.permission.PermissionUtils
import recorder.bridge.RecorderViewModelBridge
import java.lang.ref.WeakReference

/**
 * The checks the cover-screen recorder makes before it records or saves: permissions and free
 * storage. It holds its page only weakly.
 */
class RecordPermissionGate {
    private var activityRef: WeakReference<Activity>? = null

    fun register(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /**
     * [onNoPermission] runs when the microphone or audio-read permission is missing; otherwise
     * [onGranted] runs, unless a new recording would start with too little free storage (then a
     * toast says so).
     */
    fun checkPermission(activity: Activity, onNoPermission: () -> Unit, onGranted: () -> Unit) {
        if (!PermissionUtils.hasRecordAudioPermission() || !PermissionUtils.hasReadAudioPermission(activity)) {
            DebugUtil.i(TAG, "checkPermission, no permission")
            onNoPermission()
            return
        }
        // A running recording is only switched, so storage is checked for a new one only.
        if (!RecorderViewModelBridge.hasInitRecorderService() && !RecorderViewModelBridge.checkDistBeforeStartRecord()) {
            DebugUtil.i(TAG, "checkPermission, storage not enough")
            ToastManager.showShortToast(activity, com.renlano.common.R.string.disk_full)
            return
        }
        onGranted()
    }

    /**
     * Saves the running recording and tells the registered page that saving has begun; does
     * nothing when no recording service is up.
     */
    fun saveRecord() {
        if (!RecorderViewModelBridge.hasInitRecorderService()) {
            DebugUtil.i(TAG, "saveRecord, service not init")
            return
        }
        BuryingPoint.addClickSaveRecord(SAVE_FROM_MINI_APP.toString())
        RecorderViewModelBridge.saveRecordInfo(SAVE_FROM_MINI_APP)
        activityRef?.get()?.let { ToastManager.showShortToast(it, com.renlano.common.R.string.is_saving) }
    }

    companion object {
        private const val TAG = "RecordPermissionGate"
        /** The save request code of the cover-screen recorder (launch type service_from_mini_app). */
        const val SAVE_FROM_MINI_APP = 6
    }
}
