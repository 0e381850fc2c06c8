/*
 * Handles the playback notification's buttons. A broadcast counts only when its notification_type
 * extra equals the type computed for the view model's current notification mode; a missing extra
 * reads as -1. The mark action adds a mark through the view model and the play action toggles the
 * edit player, each logging a click statistic.
 */
package playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.MarkMetaData
import notification.NotificationAction

/**
 * 播放通知接收器
 */
class PlaybackNotificationReceiver(private val viewModel: PlaybackActivityViewModel) : BroadcastReceiver() {
    
    override fun onReceive(context: Context?, intent: Intent?) {
        val ntfId = intent?.getIntExtra("notification_type", -1) ?: -1
        val id = NotificationAction.getNotificationType(viewModel.getNotificationMode(), 1)
        if (id != ntfId) return
        
        when (intent?.action) {
            "oplus.intent.action.MARK_CHANGED_ACTION" -> {
                val fromClock = NotificationAction.isFromClock()
                BuryingPoint.addMarkBtnClickFromNotification(
                    fromClock ?: false, 1
                )
                viewModel.addMark(true, MarkMetaData("", "", -1, -1, -1))
            }
            
            "oplus.intent.action.PLAY_STATUS_CHANGED_ACTION" -> {
                // The playing state is read before the toggle, so the statistic gets the state the
                // user acted on.
                val isPlaying = viewModel.editPlayer.isPlaying()
                viewModel.editPlayer.playBtnClick()
                val fromClock = NotificationAction.isFromClock()
                BuryingPoint.addPlayBtnClickFromNotification(
                    fromClock ?: false, isPlaying, 1
                )
            }
        }
    }
}
