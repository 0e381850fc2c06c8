package app.recorder.viewmodel

import notification.NotificationModel

/**
 * Plain holder of the recording notification's model and of the receiver of its buttons; both
 * start null.
 */
class NotificationHolder {
    var notificationModel: NotificationModel? = null
    var actionReceiver: NotificationActionReceiver? = null
}
