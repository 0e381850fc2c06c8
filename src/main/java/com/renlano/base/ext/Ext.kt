@file:JvmName("ExtKt")

package com.renlano.base.ext

import android.app.Activity
import android.app.Dialog
import android.app.WindowConfiguration
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import java.util.Locale

private const val TAG = "Ext"

/* ---------- names ---------- */

/**
 * The name without its extension: "a.mp3" gives "a". A name without a dot is returned whole.
 */
fun String?.title(): String? {
    this ?: return null
    val dot = lastIndexOf('.')
    return if (dot > 0) substring(0, dot) else this
}

/**
 * The extension with its dot: "a.mp3" gives ".mp3"; no extension gives "".
 */
fun String?.suffix(): String {
    this ?: return ""
    val dot = lastIndexOf('.')
    return if (dot >= 0 && dot > lastIndexOf('/')) substring(dot) else ""
}

fun allNotNull(vararg items: Any?): Boolean = items.all { it != null }

/* ---------- times ---------- */

/**
 * A length as a clock text; [ceil] counts a started second as a whole one, so 59.2 s shows
 * "01:00". Null counts as 0.
 */
fun Long?.durationInMsFormatTimeExclusive(ceil: Boolean = false): String {
    val time = (this ?: 0L).coerceAtLeast(0)
    val seconds = if (ceil) (time + 999) / 1000 else time / 1000
    return TimeUtils.formatClock(seconds, Locale.getDefault())
}

/**
 * A play position as a clock text. At or past the end it shows the same text as the length, so
 * both read alike when playback ends.
 */
fun Long?.currentInMsFormatTimeExclusive(duration: Long?): String {
    val current = this ?: 0L
    if (duration != null && duration > 0 && current >= duration) {
        return duration.durationInMsFormatTimeExclusive(true)
    }
    return current.durationInMsFormatTimeExclusive()
}

/* ---------- live data ---------- */

fun <T : Long?> LiveData<T>.getValueWithDefault(): Long = value ?: 0L

/**
 * Sets the value right away on the main thread and posts it from any other thread.
 */
fun <T> MutableLiveData<T>.postValueSafe(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

/* ---------- windows and dialogs ---------- */

/**
 * True when the activity runs in a floating (freeform) window.
 */
fun Activity?.isFlexibleWindow(): Boolean {
    this ?: return false
    return try {
        resources.configuration.windowConfiguration.windowingMode == WindowConfiguration.WINDOWING_MODE_FREEFORM
    } catch (e: Throwable) {
        DebugUtil.e(TAG, "isFlexibleWindow", e)
        false
    }
}

fun Dialog?.dismissWhenShowing() {
    if (this?.isShowing == true) {
        dismiss()
    }
}

/* ---------- fragments ---------- */

fun FragmentActivity.findFragment(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

fun FragmentActivity.replaceFragment(containerId: Int, clazz: Class<out Fragment>, args: Bundle?) {
    supportFragmentManager.beginTransaction()
        .replace(containerId, clazz, args)
        .commit()
}

fun FragmentActivity.replaceFragmentByTag(containerId: Int, fragment: Fragment?, tag: String) {
    fragment ?: return
    supportFragmentManager.beginTransaction()
        .replace(containerId, fragment, tag)
        .commit()
}

fun Fragment.replaceFragmentByTag(containerId: Int, fragment: Fragment?, tag: String) {
    fragment ?: return
    childFragmentManager.beginTransaction()
        .replace(containerId, fragment, tag)
        .commit()
}

fun Fragment.removeFragment(fragment: Fragment?) {
    fragment ?: return
    childFragmentManager.beginTransaction()
        .remove(fragment)
        .commit()
}

/* ---------- receivers ---------- */

/**
 * registerReceiver with the export flags (Context.RECEIVER_EXPORTED / RECEIVER_NOT_EXPORTED),
 * which the system takes from T on.
 */
fun Context.registerReceiverCompat(receiver: BroadcastReceiver?, filter: IntentFilter, flags: Int): Intent? =
    registerReceiverCompat(receiver, filter, null, null, flags)

/**
 * As above for broadcasts guarded by [permission]; these come from other apps, so the receiver is
 * exported unless [flags] say otherwise.
 */
fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver?,
    filter: IntentFilter,
    permission: String?,
    scheduler: Handler?,
    flags: Int = Context.RECEIVER_EXPORTED
): Intent? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(receiver, filter, permission, scheduler, flags)
    } else {
        registerReceiver(receiver, filter, permission, scheduler)
    }
}
