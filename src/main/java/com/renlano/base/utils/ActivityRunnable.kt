package com.renlano.base.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * A task bound to an activity without keeping it alive: run(activity) gets null once the activity
 * is gone or finishing.
 */
abstract class ActivityRunnable<T : Activity>(private val name: String, activity: T) : Runnable {

    private val activityRef = WeakReference(activity)

    abstract fun run(activity: T?)

    override fun run() {
        val activity = activityRef.get()?.takeUnless { it.isFinishing || it.isDestroyed }
        if (activity == null) {
            DebugUtil.i(TAG, "$name: activity is gone")
        }
        run(activity)
    }

    private companion object {
        const val TAG = "ActivityRunnable"
    }
}
