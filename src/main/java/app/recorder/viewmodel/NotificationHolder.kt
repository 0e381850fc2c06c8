package app.recorder.viewmodel

import notification.NotificationStateHolder

/**
 * Plain holder; both references start null.
 */
class NotificationHolder {
    var stateHolder: NotificationStateHolder? = null
    var receiver: NotificationActionReceiver? = null
}
