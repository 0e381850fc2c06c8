/*
 * Pairs an identifier string, a random UUID unless one is passed, with a weakly held Activity that
 * replace can swap for another one.
 */
package com.renlano.common.task

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.UUID

internal class ActivityTaskInfo(
    val ud: String = UUID.randomUUID().toString(),
    var weakActivity: WeakReference<Activity>
) {

    /**
     * Returns null once the held Activity has been garbage collected, and toString then prints
     * null for both activity and taskId.
     */
    fun activity(): Activity? {
        return weakActivity.get()
    }

    fun replace(activity: Activity) {
        weakActivity = WeakReference(activity)
    }

    override fun toString(): String {
        return "{" +
                "ud = $ud," +
                "activity = ${activity()}," +
                "taskId = ${activity()?.taskId}" +
                "}"
    }

}
