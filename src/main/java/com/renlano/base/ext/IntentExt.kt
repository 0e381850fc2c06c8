@file:JvmName("IntentExt")

package com.renlano.base.ext

import android.content.Intent
import com.renlano.base.utils.DebugUtil

/*
 * Extras read from intents that may come from other apps: a bad parcel gives the default
 * instead of a crash.
 */

private const val TAG = "IntentExt"

fun Intent?.getStringExtraSecure(key: String): String? = readSecure(key, null) { getStringExtra(key) }

fun Intent?.getBooleanValue(key: String, defValue: Boolean): Boolean =
    readSecure(key, defValue) { getBooleanExtra(key, defValue) }

fun Intent?.getIntValue(key: String, defValue: Int): Int = readSecure(key, defValue) { getIntExtra(key, defValue) }

private inline fun <T> Intent?.readSecure(key: String, defValue: T, read: Intent.() -> T): T {
    this ?: return defValue
    return try {
        read()
    } catch (e: Exception) {
        DebugUtil.e(TAG, "read extra $key", e)
        defValue
    }
}
