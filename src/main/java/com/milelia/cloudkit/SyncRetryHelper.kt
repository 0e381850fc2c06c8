/*
 * Schedules and cancels exact wake-up alarms that broadcast two actions restricted to this
 * package: a retry action carrying a task type, and a clear-failed-count action set for the next
 * 02:00 in GMT+8. Each public method is synchronized on the object. Scheduling and cancelling
 * rebuild an equal PendingIntent (same action, package and request code), so a cancel matches the
 * alarm set earlier and a new schedule replaces the old one.
 */
package com.milelia.cloudkit

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.renlano.base.utils.DebugUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SyncRetryHelper {
    private const val TAG = "SyncRetryHelper"

    @JvmStatic
    @Synchronized
    fun clearSyncAlarm(context: Context?, taskType: Int) {
        // A null context makes this a no-op.
        if (context == null) {
            return
        }

        DebugUtil.i(TAG, "clearSyncAlarm", true)
        val pIntent: PendingIntent? = getAlarmPendingIntent(context, taskType)
        if (pIntent != null) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancelling the PendingIntent itself as well as the alarm invalidates the token, so
            // the next getBroadcast call creates a fresh one.
            pIntent.cancel()
            am.cancel(pIntent)
        }
    }

    private fun getAlarmPendingIntent(context: Context, taskType: Int): PendingIntent? {
        // The retry_type extra tells the receiver which task to retry; setPackage keeps the
        // broadcast inside this app.
        val intent = Intent("com.multimedia.newsoundrecorder.action.RETRY_SYNC")
        intent.putExtra("retry_type", taskType)
        intent.setPackage(context.packageName)
        // The task type is the request code, so each type keeps its own alarm.
        return PendingIntent.getBroadcast(
                context,
                taskType,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * triggerTime is wall-clock milliseconds for RTC_WAKEUP; on M and later the alarm may fire
     * during Doze. Calling again with the same taskType replaces the pending alarm.
     */
    @JvmStatic
    @Synchronized
    fun startRetryDelayAlarm(context: Context, triggerTime: Long, taskType: Int) {
        val pIntent: PendingIntent? = getAlarmPendingIntent(context, taskType)
        if (pIntent != null) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pIntent
                )
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pIntent)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun clearClearFailedCountAlarm(context: Context?) {
        if (context == null) {
            return
        }

        DebugUtil.i(TAG, "clearClearFailedCountAlarm", true)
        val pIntent: PendingIntent? = getAlarmPendingIntentForClearTask(context)
        if (pIntent != null) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            pIntent.cancel()
            am.cancel(pIntent)
        }
    }

    /**
     * Uses fixed request code 1 with its own action, so it cannot match a retry alarm.
     */
    private fun getAlarmPendingIntentForClearTask(context: Context): PendingIntent? {
        val intent = Intent("com.multimedia.newsoundrecorder.action.CLEAR_FAILED_ACTION")
        intent.setPackage(context.packageName)
        return PendingIntent.getBroadcast(
                context,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The instant is kept when the zone changes, and the fields are then set in GMT+8. At 01:30
     * GMT+8 the result is 02:00 today; at 03:00 it is 02:00 tomorrow.
     */
    private fun getTimeForClearTask(): Long {
        val now = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        val currentTime: Long = System.currentTimeMillis()
        val clearFailedCountCalendar: Calendar = now
        clearFailedCountCalendar.timeInMillis = System.currentTimeMillis()
        clearFailedCountCalendar.timeZone = TimeZone.getTimeZone("GMT+8")
        clearFailedCountCalendar[Calendar.HOUR_OF_DAY] = 2 //凌晨两点清理失败计数
        clearFailedCountCalendar[Calendar.MINUTE] = 0
        clearFailedCountCalendar[Calendar.SECOND] = 0
        clearFailedCountCalendar[Calendar.MILLISECOND] = 0
        // The comparison is strict, so at exactly 02:00:00.000 today's time is kept and the alarm
        // is already due.
        if (currentTime > clearFailedCountCalendar.timeInMillis) {
            clearFailedCountCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return clearFailedCountCalendar.timeInMillis
    }

    /**
     * Rescheduling replaces any earlier clear alarm, because the PendingIntent matches.
     */
    @JvmStatic
    @Synchronized
    fun startClearFailCountDelayAlarm(context: Context) {
        val pIntent: PendingIntent? = getAlarmPendingIntentForClearTask(context)
        if (pIntent != null) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val triggerTime: Long = getTimeForClearTask()
            // The log formats the time in the device's default zone, so the printed hour shows 02
            // only when the device is on GMT+8.
            val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val veriosn: String = Build.VERSION.RELEASE.uppercase(Locale.getDefault())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pIntent
                )
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pIntent)
            }
            DebugUtil.i(
                    TAG,
                    "startClearFailCountDelayAlarm at time: " + simpleDateFormat.format(Date(triggerTime)) + ", pIntent: " + pIntent + ", sdkVersion: " + veriosn,
                    true
            )
        }
    }
}
