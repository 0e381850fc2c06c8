package v9

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import app.notify.NotificationState

/**
 * One notification of the app, shown with [id] in [group] on the channel
 * "RecorderService_new_Channel_id". [state] is what it shows; the pages decide the texts and the
 * buttons. Buttons send the app's broadcast actions with the extra "notification_type" = [id].
 */
abstract class BaseNotification(val group: Int, val id: Int) {
    var state: NotificationState? = null

    protected val context: Context
        get() = BaseApplication.getAppContext()

    private val manager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The title line. */
    protected abstract fun getTitle(): String

    /** The text under the title, none by default. */
    protected open fun getText(): String? = null

    /** Adds the page's buttons and any page specifics to [builder]. */
    protected abstract fun addActions(builder: Notification.Builder)

    /** The activity a tap opens, none by default. */
    protected open fun getContentIntent(): Intent? = null

    /** Shows the notification; a service gets it as its foreground notification. */
    fun show(service: Service?) {
        val notification = build()
        try {
            if (service != null) {
                service.startForeground(id, notification)
            } else {
                manager.notify(id, notification)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "show $id error: $e")
            manager.notify(id, notification)
        }
    }

    fun update() {
        manager.notify(id, build())
    }

    fun dismiss() {
        manager.cancel(id)
    }

    protected fun build(): Notification {
        ensureChannel()
        val builder = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_recorder)
            .setContentTitle(getTitle())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setGroup(group.toString())
        getText()?.let { builder.setContentText(it) }
        if (state?.active != false) {
            getContentIntent()?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                builder.setContentIntent(
                    PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                )
            }
        }
        addActions(builder)
        return builder.build()
    }

    /** A button sending [action] for this notification. */
    protected fun action(textRes: Int, action: String, enabled: Boolean = true): Notification.Action {
        val intent = Intent(action).setPackage(context.packageName).putExtra("notification_type", id)
        val pending = if (enabled) {
            PendingIntent.getBroadcast(
                context, id * 10 + action.hashCode() % 10, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            null
        }
        return Notification.Action.Builder(null, context.getString(textRes), pending).build()
    }

    private fun ensureChannel() {
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name_main), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    companion object {
        private const val TAG = "BaseNotification"
        const val CHANNEL_ID = "RecorderService_new_Channel_id"
        const val ACTION_PLAY = "oplus.intent.action.PLAY_STATUS_CHANGED_ACTION"
        const val ACTION_MARK = "oplus.intent.action.MARK_CHANGED_ACTION"
        const val ACTION_SAVE = "oplus.intent.action.SAVE_CHANGED_ACTION"
    }
}
