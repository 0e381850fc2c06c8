/*
 * Handles button taps from the recording notification for a RecorderService. A broadcast counts
 * only when its notification_type extra matches the type NotificationHelper derives from the
 * pause-state code for isInRecordingMode and 3. The action then selects play/pause, add mark or
 * save. Play taps inside the fast double-click window are only logged.
 */
package app.recorder.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.MarkMetaData
import com.renlano.recorderservice.RecorderService
import notification.NotificationHelper

class NotificationActionReceiver(
    val isInRecordingMode: Boolean,
    val service: RecorderService,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val notificationType = intent?.getIntExtra(
            "notification_type", -1
        ) ?: -1
        val targetType = NotificationHelper.getNotificationType(
            NotificationHelper.getPauseStateCode(isInRecordingMode),
            3
        )
        // A missing extra reads as -1, and a null target type drops every broadcast.
        if (targetType == null || notificationType != targetType) {
            return
        }
        when (intent?.action) {
            "oplus.intent.action.PLAY_STATUS_CHANGED_ACTION" -> {
                if (!ClickUtils.isFastDoubleClick()) {
                    // 在点击前记录状态
                    val isRecordingStatus = RecordStatus2.getStatus() == 1
                    service.playBtnClick()
                    BuryingPoint.addPlayBtnClickFromNotification(
                        NotificationHelper.isPlaying() == true,
                        isRecordingStatus,
                        3
                    )
                } else {
                    DebugUtil.i("RecordNotificationProcessor", "notification action is isFastDoubleClick")
                }
            }

            "oplus.intent.action.MARK_CHANGED_ACTION" -> {
                BuryingPoint.addMarkBtnClickFromNotification(
                    NotificationHelper.isPlaying() == true,
                    3
                )
                // The mark is added with empty text fields and -1 in each numeric field.
                service.addMark(
                    true, MarkMetaData("", "", -1, -1, -1)
                )
            }

            "oplus.intent.action.SAVE_CHANGED_ACTION" -> {
                // Save goes through the view model's startRecording with 5 and true, not through
                // the service.
                RecorderViewModel.getInstance().startRecording(null, null, 5, true)
                BuryingPoint.addClickSaveRecord("7")
            }
        }
    }
}
