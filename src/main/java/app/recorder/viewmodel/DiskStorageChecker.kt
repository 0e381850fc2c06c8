/*
 * Handles running out of storage. notifySystemNoSpace broadcasts a low-storage termination intent
 * that names the phone or SD space, then posts a notification under a fixed id.
 * stopRecordingWithToast dispatches stop event 3 to the stop-exception listener, shows a toast and
 * sends a local stop broadcast. The two methods share no state; each fetches the app context
 * itself.
 */
package app.recorder.viewmodel

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OplusCompactUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R

internal object DiskStorageChecker {

    fun notifySystemNoSpace(isSD: Boolean) {
        DebugUtil.d("DisStorageChecker", " notifySystemNoSpace isSD $isSD")
        var intent = Intent()
        // The helper returns the intent to use, so the extras below go on the returned object, not
        // the one created above.
        intent = OplusCompactUtil.getActionForIntent(intent,
                "oppo.intent.action.TASK_TERMINATION_FOR_LOW_STORAGE",
                "oplus.intent.action.TASK_TERMINATION_FOR_LOW_STORAGE")
        intent.putExtra("package", "com.coloros.soundrecorder")
        if (isSD) {
            intent.putExtra("space", "sd")
        } else {
            intent.putExtra("space", "Phone")
        }
        // Only receivers that hold the named permission get this broadcast.
        BaseApplication.getAppContext().sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE")
        val context = BaseApplication.getAppContext()
        DebugUtil.i("DisStorageChecker", "showNotificationForNoSpace")
        // Texts start as the phone ones. SD swaps only the title, and a pad overrides both, so on
        // a pad the SD flag does not change the wording.
        var title = R.string.phone_no_storage
        var textForTitle = R.string.no_storage_desc
        if (isSD) {
            title = R.string.sd_no_storage
        }
        if (FeatureOption.IS_PAD) {
            title = R.string.device_no_storage
            textForTitle = R.string.device_no_storage_desc
        }

        val titleText = context.getString(title)
        val text = context.getString(textForTitle)
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val appContext1 = BaseApplication.getAppContext()
        val builder =
            Notification.Builder(appContext1, "RecorderService_new_Channel_id").apply {
                setAutoCancel(false) // 点击后不自动取消
                setWhen(System.currentTimeMillis()) // 设置时间戳
                setShowWhen(true) // 显示时间
                setSmallIcon(R.drawable.ic_launcher_recorder) // 必须包含此图标
                setContentTitle(titleText)
                setContentText(text)
            }
        // Only while the status is 1 is the notification set to alert just once, so reposting it
        // under the same id stays silent.
        if (RecordStatus2.getStatus() == 1) {
            // 只提醒一次
            builder.setOnlyAlertOnce(true)
        }
        // Using the fixed id 2 makes each call replace the earlier no-space notification instead
        // of adding another one.
        manager.notify(2, builder.build())
    }

    fun stopRecordingWithToast(context: Context, stringResoureId: Int) {
        val event = 3L
        // An event outside supportedEvents is only logged; the toast and the stop broadcast still
        // follow.
        if (RecordStopExceptionProcessor.supportedEvents.contains(event)) {
            RecordStopExceptionProcessor.listener?.dispatchStopEvent(event)
        } else {
            DebugUtil.e(
                "RecordStopExceptionProcessor",
                "dispatchStopEvent inputEvent $event not supported"
            )
        }
        ToastManager.showShortToast(context, stringResoureId)
        val intent = Intent("com.oplus.soundrecorder.stopRecorder.normal")
        BaseUtil.sendLocalBroadcast(BaseApplication.getAppContext(), intent)
    }
}
