/*
 * Stand-in for the in-app router library's message logger. Each call joins its parts; the last part
 * is the log tag.
 */
package util

import android.util.Log

object Logger2 {
    private fun emit(parts: Array<out Any?>, warn: Boolean): String {
        val tag = if (parts.size > 1) parts.last().toString() else "Stitch"
        val message = parts.dropLast(if (parts.size > 1) 1 else 0).joinToString("")
        if (warn) Log.w(tag, message) else Log.d(tag, message)
        return message
    }

    @JvmStatic fun log(vararg parts: Any?) { emit(parts, false) }
    @JvmStatic fun logMessage(vararg parts: Any?) { emit(parts, false) }
    @JvmStatic fun logJoined(vararg parts: Any?) { emit(parts, false) }
    @JvmStatic fun logConcat(vararg parts: Any?) { emit(parts, false) }
    @JvmStatic fun logWithValue(vararg parts: Any?) { emit(parts, false) }
    @JvmStatic fun logWarning(vararg parts: Any?) { emit(parts, true) }
    @JvmStatic fun warn(vararg parts: Any?) { emit(parts, true) }
    @JvmStatic fun logError(vararg parts: Any?) { emit(parts, true) }
    @JvmStatic fun logMissingMethod(vararg parts: Any?) { emit(parts, true) }
    @JvmStatic fun logActionMissing(vararg parts: Any?) { emit(parts, true) }
    @JvmStatic fun logNullMethod(vararg parts: Any?) { emit(parts, true) }
    @JvmStatic fun buildMessage(vararg parts: Any?): String = emit(parts, true)
    @JvmStatic fun begin(start: String?): StringBuilder = StringBuilder(start ?: "")
}
