/*
 * Stand-in for the in-app router library's error log: failed actions, missing instances and plain
 * messages.
 */
package logging

import android.util.Log

/**
 * Writes each message to android.util.Log under the given tag, or under StitchManager when the tag
 * is null; every other method only forwards to logError, a debug or warning line, or
 * logMissingInstance.
 */
object ErrorLog {
    private const val TAG = "StitchManager"

    @JvmStatic fun logError(tag: String?, message: String?, e: Throwable?) { Log.e(tag ?: TAG, message, e) }
    @JvmStatic fun error(tag: String?, message: String?, e: Throwable?) = logError(tag, message, e)
    @JvmStatic fun e(tag: String?, message: String?, e: Throwable?) = logError(tag, message, e)
    @JvmStatic fun logException(tag: String?, message: String?, e: Throwable?) = logError(tag, message, e)

    @JvmStatic fun log(tag: String?, message: String?) { Log.d(tag ?: TAG, message ?: "") }
    @JvmStatic fun w(message: String?) { Log.w(TAG, message ?: "") }
    @JvmStatic fun debug(message: String?) { Log.d(TAG, message ?: "") }
    @JvmStatic fun logMessage(message: String?) { Log.d(TAG, message ?: "") }

    /** An action needs an instance and none could be had. */
    @JvmStatic fun logMissingInstance() { Log.e(TAG, "instance is null") }
    @JvmStatic fun reportMissingInstance() = logMissingInstance()
    @JvmStatic fun logNullInstance() = logMissingInstance()
    @JvmStatic fun logInstanceNull() = logMissingInstance()
    @JvmStatic fun reportNullInstance() = logMissingInstance()
    @JvmStatic fun onInstanceMissing() = logMissingInstance()
    @JvmStatic fun logNoInstance() = logMissingInstance()
    @JvmStatic fun warnNoInstance() = logMissingInstance()
    @JvmStatic fun logInstanceMissing() = logMissingInstance()
    @JvmStatic fun instanceNotFound() = logMissingInstance()
    @JvmStatic fun instanceMissing() = logMissingInstance()
}
