package record

import annotation.Command
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil
import com.renlano.base.utils.StorageUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import app.recorder.viewmodel.AudioModeOperator
import app.recorder.viewmodel.RecordStatus2
import oplus.multimedia.soundrecorder.BreenoStartRecordUtil

/**
 * The "Recorder" component: whether the recording page may open, the broadcasts that answer
 * Breeno's start requests, and the read-image permission tips of the recording page.
 */
object RecorderRecordConsumer {
    private const val TAG = "RecorderRecordConsumer"
    const val KEY_SHOW_READ_IMAGE_PERMISSION_TIPS = "show_read_image_permission_tips"
    private const val MIN_SPACE = 30L * 1024 * 1024

    /**
     * A running recording can always be shown. A new one needs no call going on and 30 MB free;
     * the user is told why not.
     */
    @JvmStatic
    @Command("canStartRecord")
    fun canStartRecord(withNewUI: Boolean, launchFrom: String?): Boolean {
        DebugUtil.i(TAG, "canStartRecord withNewUI=$withNewUI, launchFrom=$launchFrom")
        if (RecordStatus2.isAlreadyRecording()) return true
        if (!AudioModeOperator.checkModeCanRecord(true)) return false
        val context = BaseApplication.getAppContext()
        if (StorageUtil.getAvailableSpace(context) < MIN_SPACE) {
            ToastManager.showShortToast(context, R.string.record_error_disk_full)
            return false
        }
        return true
    }

    @JvmStatic
    @Command("sendBrowseFrontToRecordBroadCast")
    fun sendBrowseFrontToRecordBroadCast() = BreenoStartRecordUtil.sendBrowseFrontToRecordBroadCast()

    @JvmStatic
    @Command("sendStartOtherPageFailedBroadCast")
    fun sendStartOtherPageFailedBroadCast() = BreenoStartRecordUtil.sendStartOtherPageFailedBroadCast()

    @JvmStatic
    @Command("sendStartForegroundServiceBroadCast")
    fun sendStartForegroundServiceBroadCast() = BreenoStartRecordUtil.sendStartForegroundServiceBroadCast()

    /** The recording page shows the read-image permission tips next time ([show]) or not. */
    @JvmStatic
    @Command("setShowReadImagePermissionTips")
    fun setShowReadImagePermissionTips(show: Boolean) {
        PrefUtil.putBoolean(BaseApplication.getAppContext(), KEY_SHOW_READ_IMAGE_PERMISSION_TIPS, show)
    }

    @JvmStatic
    fun isShowReadImagePermissionTips(): Boolean =
        PrefUtil.getBoolean(BaseApplication.getAppContext(), KEY_SHOW_READ_IMAGE_PERMISSION_TIPS, false)
}
