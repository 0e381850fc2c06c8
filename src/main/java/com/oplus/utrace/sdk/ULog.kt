/*
 * Adds trace context to log messages and sends them to an optional custom logger, to logcat, or to
 * both. Each method returns 0 at once for a null message. Otherwise it builds the text once with
 * withTraceContext and passes that same text to mLogger. It then writes to logcat unless a logger
 * is set and mKeepLogcat is false. The mLogger and mKeepLogcat fields are shared by every method
 * and are read on each call.
 */
package com.oplus.utrace.sdk

import android.util.Log
import app.trace.LogFormat

object ULog {

    /**
     * When null, every call goes to logcat alone and returns logcat's result.
     */
    internal var mLogger: IULogger? = null
    /**
     * Has effect only while mLogger is set. False sends output to mLogger alone, and each call
     * then returns the logger's result.
     */
    internal var mKeepLogcat: Boolean = true

    /** Appends the trace id, parent span, current span and package name of the current trace context. */
    @JvmStatic
    fun withTraceContext(message: String): String {
        val context = UTrace.getContext()
        // With no active trace context the message keeps its text, but it still passes through
        // LogFormat.format below.
        val context4Log = if (context == null) {
            message
        } else {
            "$message [${context.traceID}|${context.parent?.getSpanID(true)}|${context.current.getSpanID(true)}|${UTraceApp.pkgName}]"
        }
        return LogFormat.format(context4Log)
    }

    @JvmStatic
    fun v(tag: String?, msg: String?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        // The logger is given "" in place of a null tag, while logcat below still gets the
        // original nullable tag.
        val loggerResult = mLogger?.v(tag ?: "", log) ?: 0
        // Example: with a logger set and mKeepLogcat false, logcat is skipped and the logger's
        // count is returned. With mKeepLogcat true, both are written, but only logcat's result is
        // returned.
        return if(mLogger == null || mKeepLogcat) Log.v(tag, log) else loggerResult
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, tr: Throwable?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.v(tag ?: "", log, tr) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.v(tag, log, tr) else loggerResult
    }

    @JvmStatic
    fun d(tag: String?, msg: String?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.d(tag ?: "", log) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.d(tag, log) else loggerResult
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, tr: Throwable?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.d(tag ?: "", log, tr) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.d(tag, log, tr) else loggerResult
    }

    @JvmStatic
    fun i(tag: String?, msg: String?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.i(tag ?: "", log) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.i(tag, log) else loggerResult
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, tr: Throwable?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.i(tag ?: "", log, tr) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.i(tag, log, tr) else loggerResult
    }

    @JvmStatic
    fun w(tag: String?, msg: String?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.w(tag ?: "", log) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.w(tag, log) else loggerResult
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.w(tag ?: "", log, tr) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.w(tag, log, tr) else loggerResult
    }

    @JvmStatic
    fun e(tag: String?, msg: String?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult =  mLogger?.e(tag ?: "", log) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.e(tag, log) else loggerResult
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?): Int {
        if(msg == null) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.e(tag ?: "", log, tr) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.e(tag, log, tr) else loggerResult
    }

    @JvmStatic
    fun println(priority: Int, msgPriority: Int, tag: String?, msg: String?): Int {
        // The first priority argument is ignored, and only msgPriority decides the level.
        return println(msgPriority, tag, msg)
    }

    @JvmStatic
    fun println(priority: Int, tag: String?, msg: String?): Int {
        // Stricter than v through e: a blank tag or message, not only a null one, logs nothing and
        // returns 0.
        if(tag.isNullOrBlank() || msg.isNullOrBlank()) return 0
        val log = withTraceContext(msg)
        val loggerResult = mLogger?.println(priority, tag, log) ?: 0
        return if(mLogger == null || mKeepLogcat) Log.println(priority, tag, log) else loggerResult
    }

}
