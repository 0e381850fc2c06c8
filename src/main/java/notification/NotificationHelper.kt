package notification

import app.notify.NotificationUtil

/**
 * Notification ids and modes for the receivers of notification buttons and the seedling cards.
 */
object NotificationHelper {

    /** The mode of a notification shown for a recording started from another app or not. */
    @JvmStatic
    fun getPauseStateCode(isFromOtherApp: Boolean): Int = NotificationUtil.getNotificationMode(isFromOtherApp)

    @JvmStatic
    fun getNotificationMode(isFromOtherApp: Boolean): Int = NotificationUtil.getNotificationMode(isFromOtherApp)

    @JvmStatic
    fun getNotificationType(mode: Int, page: Int): Int? =
        NotificationUtil.getNotificationIdByModeAndPage(mode, page).takeIf { it >= 0 }

    @JvmStatic
    fun getNotificationId(mode: Int, page: Int): Int = NotificationUtil.getNotificationIdByModeAndPage(mode, page)

    /** The button was pressed on the lock screen. */
    @JvmStatic
    fun isPlaying(): Boolean? = NotificationAction.isFromClock()
}
