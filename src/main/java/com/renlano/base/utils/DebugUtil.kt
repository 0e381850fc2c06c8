package com.renlano.base.utils

import android.util.Log

/**
 * The app's log front: every message goes to logcat under its own tag. Verbose and debug lines are
 * written only while the log is open, unless the caller forces them; info, warn and error lines are
 * always written.
 */
object DebugUtil {

    private const val LOG_SWITCH_TAG = "SoundRecorder"

    @Volatile
    private var logOpen: Boolean = Log.isLoggable(LOG_SWITCH_TAG, Log.DEBUG)

    @JvmStatic
    fun isLogOpen(): Boolean = logOpen

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, force: Boolean = false) {
        if (logOpen || force) {
            Log.v(tag, msg.orEmpty())
        }
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, force: Boolean = false) {
        if (logOpen || force) {
            Log.d(tag, msg.orEmpty())
        }
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, force: Boolean = false) {
        Log.i(tag, msg.orEmpty())
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, force: Boolean = false) {
        Log.w(tag, msg.orEmpty())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.orEmpty())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, throwable: Throwable?) {
        Log.e(tag, msg.orEmpty(), throwable)
    }

    /**
     * A line that is always written, whatever the log switch says.
     */
    @JvmStatic
    fun log(tag: String?, msg: String?) {
        Log.i(tag, msg.orEmpty())
    }

    /**
     * Called when the last task ends. Logcat keeps no buffer of ours, so this only writes the
     * closing line, off the calling thread.
     */
    @JvmStatic
    fun aSyncPrintDbAndFlushLog() {
        Thread({ Log.i(LOG_SWITCH_TAG, "release: log closed, logOpen=$logOpen") }, "FlushLog").start()
    }
}
