/*
 * Keeps the shown notifications in an insertion-ordered map keyed by an id that packs mode into
 * the tens digit and page into the units digit. showNotification reuses or builds the notification
 * for a mode and page and copies the given params into a new NotificationState. It then dismisses
 * every other entry of the same group, updates its own entry, shows it and stores it again. The
 * cancel commands dismiss matching entries and remove them from the map. Helpers encode ids and
 * groups, choose the mode from an OS feature check and report the keyguard state.
 */
package app.notify

import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.IntentFilter
import com.renlano.base.BaseApplication
import com.renlano.base.utils.ConditionMutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OS12FeatureUtil
import annotation.Command
import l9.NotificationParams
import v9.BaseNotification
import w9.EpicPage0Notification
import w9.EpicPage1Notification
import w9.EpicPage3Notification
import x9.Page0Notification
import x9.Page1Notification
import x9.Page3Notification

object NotificationUtil {
    /**
     * Holds at most one notification per group after each showNotification call, since that call
     * clears the rest of the group before storing its own.
     */
    private val notifications: LinkedHashMap<Int, BaseNotification> =
        LinkedHashMap<Int, BaseNotification>()

    @Command("showNotification")
    fun showNotification(mode: Int, page: Int, state: NotificationParams?, service: Service?) {
        // For example, mode 1 and page 3 give id 13.
        val id: Int = getNotificationIdByModeAndPage(mode, page)
        var notification = notifications[id]
        if (notification == null) {
            val group: Int = getGroupIdByModeAndPage(mode, page)
            // Page 2, other pages, or a mode other than 0 or 1 leave notification null when
            // nothing is cached, so the call then does nothing.
            if (page == 0) {
                if (mode == 0) {
                    notification =
                        EpicPage0Notification(group, id)
                } else if (mode == 1) {
                    notification =
                        Page0Notification(group, id)
                }
            } else if (page == 1) {
                if (mode == 0) {
                    notification =
                        EpicPage1Notification(group, id)
                } else if (mode == 1) {
                    notification =
                        Page1Notification(group, id)
                }
            } else if (page == 3) {
                if (mode == 0) {
                    notification =
                        EpicPage3Notification(group, id)
                } else if (mode == 1) {
                    notification =
                        Page3Notification(group, id)
                }
            }
        }
        if (notification != null) {
            // With null params the notification's state property is left as it was.
            if (state != null) {
                // A new state object is made on every call, so earlier wrappers are not reused.
                val notificationState: NotificationState = NotificationState()
                notificationState.position = state.position
                val title = state.title
                if (title != null) {
                    notificationState.title =
                        ConditionMutableLiveData<String>(title, true)
                }
                val progress = state.progress
                if (progress != null) {
                    notificationState.progress =
                        ConditionMutableLiveData<Int>(progress, true)
                }
                val timeLabel = state.timeLabel
                if (timeLabel != null) {
                    notificationState.timeLabel =
                        FormattedTimeLiveData(timeLabel)
                }
                val visible = state.visible
                if (visible != null) {
                    notificationState.visible =
                        ConditionMutableLiveData<Boolean>(visible, true)
                }
                notificationState.visibleSource = state.visibleSource
                // The value is read now, so it is a snapshot, while later changes come only
                // through the source LiveData.
                notificationState.visibleValue = state.visibleSource?.value
                notificationState.timeSource = state.timeSource
                notificationState.timeValue = state.timeSource?.value
                notificationState.progressSource = state.progressSource
                notificationState.active = state.active
                notification.state = notificationState
            }
            val group = notification.group
            // Entries are walked with an explicit iterator so they can be removed during the loop
            // without a concurrent modification error.
            val it: MutableIterator<*> = notifications.entries.iterator()
            while (it.hasNext()) {
                val entry: MutableMap.MutableEntry<*, BaseNotification> =
                    it.next() as MutableMap.MutableEntry<*, BaseNotification>
                if (group == entry.value.group) {
                    // The entry with this id is updated and removed, then put back after show,
                    // which moves it to the end of the insertion order.
                    if (id == entry.value.id) {
                        entry.value.update()
                        it.remove()
                    } else {
                        // Other ids in the same group are dismissed: showing id 11 (group 1026)
                        // dismisses id 10, but showing id 3 (group 1024) leaves id 13 (group
                        // 1025).
                        entry.value.dismiss()
                        it.remove()
                    }
                }
            }
            // show runs before the notification is stored in the map.
            notification.show(service)
            notifications.put(id, notification)
        }
    }

    @Command("cancelNotification")
    fun cancelNotification(mode: Int, page: Int) {
        val id: Int = getNotificationIdByModeAndPage(mode, page)
        val notification = notifications[id]
        notification?.dismiss()
        // Removing an id that is not in the map changes nothing.
        notifications.remove(id)
    }

    @Command("cancelAllNotification")
    fun cancelAllNotification() {
        // When nothing is tracked, the system NotificationManager is asked to cancel all of this
        // app's notifications, and any exception is only logged.
        if (!notifications.isEmpty()) {
            val it: MutableIterator<*> = notifications.entries.iterator()
            while (it.hasNext()) {
                val entry: MutableMap.MutableEntry<*, BaseNotification> =
                    it.next() as MutableMap.MutableEntry<*, BaseNotification>
                entry.value.dismiss()
                it.remove()
            }
        } else {
            try {
                val notificationManager: NotificationManager =
                    BaseApplication.getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancelAll()
            } catch (e: Exception) {
                DebugUtil.e("NotificationUtil", "cancel other notifications Exception: $e")
            }
        }
    }

    @Command("cancelNotificationByPage")
    fun cancelNotificationByPage(page: Int) {
        val it: MutableIterator<*> = notifications.entries.iterator()
        while (it.hasNext()) {
            val entry: MutableMap.MutableEntry<*, BaseNotification> =
                it.next() as MutableMap.MutableEntry<*, BaseNotification>
            // The page is the id's units digit; for example, id 13 has page 3 and is removed when
            // page is 3.
            if (page == getModeAndPageByNotificationId(entry.value.id)[1]
            ) {
                entry.value.dismiss()
                it.remove()
            }
        }
    }

    @Command("cancelNotificationModeAndGroup")
    fun cancelNotificationModeAndGroup(mode: Int, page: Int) {
        // An entry is removed only if both its group and the tens digit of its id match; for
        // example, mode 0 and page 3 match only id 3.
        val group: Int = getGroupIdByModeAndPage(mode, page)
        val it: MutableIterator<*> = notifications.entries.iterator()
        while (it.hasNext()) {
            val entry: MutableMap.MutableEntry<*, BaseNotification> =
                it.next() as MutableMap.MutableEntry<*, BaseNotification>
            if (group == entry.value.group && mode == getModeAndPageByNotificationId(
                    entry
                        .value.id
                )[0]
            ) {
                entry.value.dismiss()
                it.remove()
            }
        }
    }

    @Command("getIntentFilter")
    fun getIntentFilter(): IntentFilter {
        // Collects the three broadcast actions into one filter for a receiver to register.
        val filter: IntentFilter = IntentFilter()
        filter.addAction("oplus.intent.action.PLAY_STATUS_CHANGED_ACTION")
        filter.addAction("oplus.intent.action.MARK_CHANGED_ACTION")
        filter.addAction("oplus.intent.action.SAVE_CHANGED_ACTION")
        return filter
    }

    // Splits a notification id back into [mode, page].
    @Command("getModeAndPageByNotificationId")
    fun getModeAndPageByNotificationId(id: Int): IntArray {
        // For example, id 13 gives [1, 3]; this inverts getNotificationIdByModeAndPage only for
        // pages 0 to 9.
        return intArrayOf(id / 10, id % 10)
    }

    // The mode goes into the tens digit and the page into the units digit.
    @Command("getNotificationIdByModeAndPage")
    fun getNotificationIdByModeAndPage(mode: Int?, page: Int?): Int {
        // A null or negative mode or page yields -1.
        if (mode == null || mode < 0 || page == null || page < 0) return -1
        return mode * 10 + page
    }

    // Pages 0 to 2 share one group; page 3 has a group per mode.
    @Command("getGroupIdByModeAndPage")
    fun getGroupIdByModeAndPage(mode: Int?, page: Int?): Int {
        if (page == 0 || page == 1 || page == 2)
            return 1026
        else if (page == 3) {
            if (mode == 0) {
                return 1024
            } else if (mode == 1) {
                return 1025
            }
        }
        // Any other page, or page 3 with a mode other than 0 or 1, yields -1.
        return -1
    }

    @Command("getNotificationMode")
    fun getNotificationMode(isHornBack: Boolean): Int {
        // Mode 0 goes to the Epic notification classes in showNotification; every other case
        // returns mode 1.
        if (!isHornBack && OS12FeatureUtil.isSuperSoundRecorderEpicEffective()) {
            return 0
        }
        return 1
    }

    @Command("isLockScreen")
    fun isLockScreen(): Boolean {
        val keyguardManager: KeyguardManager =
            BaseApplication.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // isKeyguardLocked reports whether the keyguard is currently shown, and the result is
        // logged before it is returned.
        val isLock: Boolean = keyguardManager.isKeyguardLocked()
        DebugUtil.d("NotificationApi", "isLockScreen == $isLock")
        return isLock
    }
}
