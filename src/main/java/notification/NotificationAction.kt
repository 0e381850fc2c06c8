package notification

import android.app.Service
import android.content.IntentFilter
import app.notify.NotificationUtil
import component.ClassResolver
import l9.NotificationParams

/**
 * The callers' access to the "Notification" component (NotificationUtil): modes (0 epic, 1 plain),
 * pages (1 playback, 3 recording) and the ids built from them.
 */
object NotificationAction {

    @JvmStatic
    fun hasComponent(): Boolean = ClassResolver.resolve("Notification") != null

    /** The mode of the recording notification; a start from another app gets the plain one. */
    @JvmStatic
    fun getNotificationType(isFromOtherApp: Boolean): Int = NotificationUtil.getNotificationMode(isFromOtherApp)

    /** The id of the notification of [mode] and [page]. */
    @JvmStatic
    fun getNotificationType(mode: Int, page: Int): Int = NotificationUtil.getNotificationIdByModeAndPage(mode, page)

    @JvmStatic
    fun getNotificationMode(isFromOtherApp: Boolean): Int = NotificationUtil.getNotificationMode(isFromOtherApp)

    /** The button was pressed on the lock screen. */
    @JvmStatic
    fun isFromClock(): Boolean? = runCatching { NotificationUtil.isLockScreen() }.getOrNull()

    @JvmStatic
    fun showNotification(mode: Int, page: Int, params: NotificationParams?, service: Service?) {
        NotificationUtil.showNotification(mode, page, params, service)
    }

    @JvmStatic
    fun cancelNotification(mode: Int, page: Int) {
        NotificationUtil.cancelNotification(mode, page)
    }

    @JvmStatic
    fun getActionFilter(): IntentFilter = NotificationUtil.getIntentFilter()
}
