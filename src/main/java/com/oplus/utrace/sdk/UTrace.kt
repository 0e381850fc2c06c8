/*
 * Builds span contexts for traces, keeps the latest one in a per-thread slot, and turns start,
 * end, error, flag and tag calls into records passed to UTraceManager.addTrace2. Before recording,
 * every method except startHead runs the caller's context through toContextV2, which drops
 * contexts with no trace ID or with span IDs longer than 20 characters. Records are sent only when
 * TraceIdentity.isUserExperienceEnabled() is true and, except in startHead, only when the context
 * is marked VALID. The expected order is start or startHead, which set the thread context, then
 * end, which records the end and clears it. Recording runs inside runCatching, so failures are
 * logged and not thrown to callers.
 */
package com.oplus.utrace.sdk

import android.text.TextUtils
import android.util.Log
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.SpanType
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.internal.SdkConfig
import com.oplus.utrace.sdk.internal.UTraceManager
import java.util.concurrent.atomic.AtomicInteger
import app.trace.ActionThrottle
import app.trace.LogSwitch
import app.trace.LogFormat
import app.trace.TraceIdentity

object UTrace {
    private const val TAG = "UTrace.Sdk"

    /**
     * Shared by all threads, so each created node gets a distinct sequence number within this
     * process until the counter wraps.
     */
    private val spanCounter = AtomicInteger(0)

    /**
     * start and startHead share this throttle for their info-level logs, while setFlag has its
     * own, so a burst of flag calls does not use up the start log slots.
     */
    private val startLogger = ActionThrottle()
    private val flagLogger = ActionThrottle()

    /**
     * 使用 ThreadLocal 在同一线程内共享 UTraceContext。
     *
     * 注意：服务端应在需要埋点前调用 UTrace.setContext(context) 设置上下文，
     * 并在使用完成后调用 UTrace.clearContext() 清除，防止上下文在线程中残留导致调用链串联错误。
     */
    private val currentContext: ThreadLocal<UTraceContext?> = ThreadLocal()

    /**
     * 创建性能调用链
     * @param parentCtx      上级上下文
     * @param spanNamePrefix 创建的子调用链node名
     * @param spanName       创建的子调用链event名
     * @return               子调用链上下文
     */
    @JvmStatic
    @JvmOverloads
    fun start(parentCtx: UTraceContext?, spanNamePrefix: String? = null, spanName: String? = null): UTraceContext {
        // A null or rejected parent gives pcv2 == null. The trace ID is then freshly generated,
        // the span type is CodeSpans, parent is null and valid becomes INVALID, so the start
        // record at the switch check below is skipped.
        val pcv2 = toContextV2(parentCtx)
        val traceID = pcv2?.traceID ?: TraceIdentity.generateId()
        val nodeID = createNodeId(spanNamePrefix)
        val spanType = pcv2?.spanType ?: SpanType.CodeSpans.value
        var valid = pcv2?.valid
        if (valid == null) valid = UTraceContextV2.Valid.INVALID.value
        val myCtx = UTraceContextV2(
            traceID = traceID,
            current = nodeID,
            parent = pcv2?.current,
            spanType = spanType,
            valid = valid,
            tag = pcv2?.tag
        )
        // The new context becomes the thread's current context before any recording, and this
        // happens even when it is invalid or recording later fails.
        setContext(myCtx)
        ULog.i(TAG, "start, spanName: $spanName")
        // Any exception from logging or addTrace2 is only logged, and myCtx is still returned to
        // the caller.
        runCatching {
            val switchIsOn = TraceIdentity.isUserExperienceEnabled()
            val logMsg =
                "start() parentCtx=${myCtx.parent} myCtx=$myCtx UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=${switchIsOn} SdkConfig.isEnabled=${SdkConfig.isEnabled} SdkConfig.coreAvailable=${SdkConfig.coreAvailable}"
            // With debug logging on, every call is logged. Otherwise the info log is written only
            // when the throttle's runIfDue lets it through.
            if (LogSwitch.debug) {
                Log.d(TAG, LogFormat.format(logMsg))
            } else {
                startLogger.runIfDue {
                    Log.i(TAG, LogFormat.format(logMsg))
                }
            }
            if (myCtx.valid == UTraceContextV2.Valid.VALID.value && switchIsOn) {
                UTraceManager.addTrace2(
                    context = myCtx,
                    beginTime = System.currentTimeMillis(),
                    endTime = 0L,
                    status = UTraceRecordV2.Status.START,
                    recordType = UTraceRecordV2.RecordType.START,
                    eventName = spanName,
                )
            }
        }.onFailure { e ->
            Log.e(TAG, e.message?.let { LogFormat.format(it) } ?: "", e)
        }
        return myCtx
    }

    /**
     * 创建一个调用链头
     */
    @JvmStatic
    @JvmOverloads
    fun startHead(
        spanNamePrefix: String? = null,
        spanName: String? = null,
        spanType: SpanType = SpanType.CodeSpans,
    ): UTraceContext {
        // No valid value is passed here, so the context keeps whatever default UTraceContextV2
        // declares.
        val myCtx = UTraceContextV2(
            traceID = TraceIdentity.generateId(),
            current = createNodeId(spanNamePrefix),
            parent = null,
            spanType = spanType.value,
        )
        setContext(myCtx)
        ULog.i(TAG, "startHead, spanName: $spanName")
        runCatching {
            val switchIsOn = TraceIdentity.isUserExperienceEnabled()
            if (LogSwitch.debug) {
                Log.d(TAG, LogFormat.format("startHead() myCtx=$myCtx UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=$switchIsOn"))
            } else {
                startLogger.runIfDue {
                    Log.i(TAG, LogFormat.format("startHead() myCtx=${myCtx} UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=${switchIsOn} SdkConfig.isEnabled=${SdkConfig.isEnabled} SdkConfig.coreAvailable=${SdkConfig.coreAvailable}"))
                }
            }
            // Unlike start, this checks only the user switch and not the context's valid flag.
            if (switchIsOn) {
                UTraceManager.addTrace2(
                    context = myCtx,
                    beginTime = System.currentTimeMillis(),
                    endTime = 0L,
                    status = UTraceRecordV2.Status.START,
                    recordType = UTraceRecordV2.RecordType.START,
                    eventName = spanName,
                )
            }
        }.onFailure { e ->
            Log.e(TAG, e.message?.let { LogFormat.format(it) } ?: "", e)
        }
        return myCtx
    }

    /**
     * 结束调用链，并清除当前线程的上下文
     * @param myCtx    调用链上下文
     */
    @JvmStatic
    @JvmOverloads
    fun end(
        myCtx: UTraceContext,
        completionType: CompletionType = CompletionType.GOAHEAD,
        justCloseClientSpan: Boolean = false // 没有使用
    ) {
        ULog.i(TAG, "end, completionType: $completionType")
        runCatching {
            // This `return` leaves end() itself, not just the lambda. A context that cannot be
            // converted still clears the thread's context before leaving.
            val pcv2 = toContextV2(myCtx) ?: return clearContext()
            // An end record carries beginTime 0 and the current time as endTime. The matching
            // start record carries the opposite.
            if (pcv2.valid == UTraceContextV2.Valid.VALID.value && TraceIdentity.isUserExperienceEnabled()) {
                UTraceManager.addTrace2(
                    context = pcv2,
                    beginTime = 0L,
                    endTime = System.currentTimeMillis(),
                    status = when (completionType) {
                        CompletionType.COMPLETE -> UTraceRecordV2.Status.END_COMPLETE
                        CompletionType.RETURN -> UTraceRecordV2.Status.END_RETURN
                        else -> UTraceRecordV2.Status.END_GO_AHEAD
                    },
                    recordType = UTraceRecordV2.RecordType.END,
                )
            }
            // This runs after the record is sent. If addTrace2 throws first, control goes to
            // onFailure and the thread context stays set.
            clearContext()
        }.onFailure { e ->
            Log.e(TAG, LogFormat.format("UTrace.end failure ${e.message}"), e)
        }
    }

    /**
     *  记录一个error埋点日志
     *  @param myCtx      调用链上下文
     *  @param errorInfo  错误信息
     */
    @Suppress("DEPRECATION")
    @Deprecated(
        "该方法已弃用，请调用 error(UTraceContext, errorCode, errorInfo) 方法。",
        ReplaceWith("UTrace.error(myCtx, -3, errorInfo)"))
    @JvmStatic
    fun error(myCtx: UTraceContext, errorInfo: String) {
        if (LogSwitch.debug) {
            Log.d(TAG, LogFormat.format("error() myCtx=$myCtx errorInfo=$errorInfo"))
            // The exception is only attached to the warning so the log shows the caller's stack.
            // It is never thrown.
            Log.w(
                TAG,
                LogFormat.format("error(UTraceContext, String) 方法已废弃，请调用 error(UTraceContext, Int, String) 方法。"),
                IllegalAccessException("本方法已废弃")
            )
        }
        runCatching {
            // This return leaves error() itself. A blank errorInfo is recorded with code -1, and
            // any other text with code -3.
            val pcv2 = toContextV2(myCtx) ?: return
            recordError(pcv2, if (errorInfo.isBlank()) -1 else -3, errorInfo)
        }.onFailure { e ->
            Log.e(TAG, LogFormat.format("error() failure ${e.message}"), e)
        }
    }

    /**
     *  记录一个error埋点日志
     *  @param myCtx      调用链上下文
     *  @param errorCode  错误码
     *  @param errorInfo  错误信息
     */
    @JvmStatic
    fun error(
        myCtx: UTraceContext,
        errorCode: Int,
        errorInfo: String,
    ) {
        if (LogSwitch.debug) {
            Log.d(TAG, LogFormat.format("error() myCtx=$myCtx errorCode=$errorCode errorInfo=$errorInfo"))
        }
        runCatching {
            val pcv2 = toContextV2(myCtx) ?: return
            recordError(pcv2, errorCode, errorInfo)
        }.onFailure { e ->
            Log.e(TAG, LogFormat.format("UTrace.error failure ${e.message}"), e)
        }
    }

    /**
     * 打一个 Flag
     * @param myCtx   调用链上下文
     */
    @JvmStatic
    fun setFlag(myCtx: UTraceContext, flag: Int, value: Long) {
        // The flag and value become a single string tag. For example, flag 3 with value 42 becomes
        // the map {"3" to "42"} in the record below.
        val logMsg = "setFlags() myCtx=$myCtx flag=$flag value=$value"
        if (LogSwitch.debug) {
            Log.d(TAG, LogFormat.format(logMsg))
        } else {
            flagLogger.runIfDue {
                Log.i(TAG, LogFormat.format(logMsg))
            }
        }
        runCatching {
            val pcv2 = toContextV2(myCtx) ?: return
            if (pcv2.valid == UTraceContextV2.Valid.VALID.value && TraceIdentity.isUserExperienceEnabled()) {
                UTraceManager.addTrace2(
                    context = pcv2,
                    beginTime = 0L,
                    endTime = System.currentTimeMillis(),
                    status = UTraceRecordV2.Status.START,
                    recordType = UTraceRecordV2.RecordType.TRACE_FLAG,
                    tags = mapOf(flag.toString() to value.toString())
                )
            }
        }.onFailure { e ->
            Log.e(TAG, LogFormat.format("setFlag failure ${e.message}"), e)
        }
    }

    /**
     * 打一个 Tag
     * @param myCtx   调用链上下文
     * @param tags    多个 key Value
     */
    @JvmStatic
    fun addTraceTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (LogSwitch.debug) {
            Log.d(TAG, LogFormat.format("addTraceTags() myCtx=$myCtx tags=$tags"))
        }
        // This matches addSpanTags except for the record type: TRACE_TAG here, SPAN_TAG there.
        runCatching {
            val pcv2 = toContextV2(myCtx) ?: return
            ULog.i(TAG, "addTraceTags, tags: $tags")
            if (pcv2.valid == UTraceContextV2.Valid.VALID.value && TraceIdentity.isUserExperienceEnabled()) {
                UTraceManager.addTrace2(
                    context = pcv2,
                    beginTime = 0L,
                    endTime = System.currentTimeMillis(),
                    status = UTraceRecordV2.Status.START,
                    recordType = UTraceRecordV2.RecordType.TRACE_TAG,
                    tags = tags
                )
            }
        }.onFailure { e ->
            Log.e(TAG, LogFormat.format("addTraceTags failure ${e.message}"), e)
        }
    }

    /**
     * 打一个 Span Tag
     * @param myCtx   调用链上下文
     * @param tags    多个 key Value
     */
    @JvmStatic
    fun addSpanTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (LogSwitch.debug) {
            Log.d(TAG, LogFormat.format("addSpanTags() myCtx=$myCtx tags=$tags"))
        }
        runCatching {
            val pcv2 = toContextV2(myCtx) ?: return
            ULog.i(TAG, "addSpanTags, tags: $tags")
            if (pcv2.valid == UTraceContextV2.Valid.VALID.value && TraceIdentity.isUserExperienceEnabled()) {
                UTraceManager.addTrace2(
                    context = pcv2,
                    beginTime = 0L,
                    endTime = System.currentTimeMillis(),
                    status = UTraceRecordV2.Status.START,
                    recordType = UTraceRecordV2.RecordType.SPAN_TAG,
                    tags = tags
                )
            }
        }.onFailure { e ->
            Log.e(TAG, LogFormat.format("addSpanTags failure ${e.message}"), e)
        }
    }

    @JvmStatic
    fun clearContext() {
        // This removes the entry rather than storing null, so getContext returns null afterwards
        // on this thread.
        currentContext.remove()
    }

    @JvmStatic
    fun getContext(): UTraceContext? {
        return currentContext.get()
    }

    @JvmStatic
    fun setContext(myCtx: UTraceContext) {
        currentContext.set(myCtx)
    }

    /**
     * A null result makes every caller return without recording. end also clears the thread
     * context in that case. For example, a parent span ID of 21 characters is rejected here even
     * when the trace ID is present.
     */
    private fun toContextV2(context: UTraceContext?): UTraceContextV2? {
        // 关键检查，context不为空且traceID不为空，否则非法
        if (context == null || TextUtils.isEmpty(context.traceID)) {
            return null
        }

        // 不允许出现长度大于20的id
        if (context.parent != null && context.parent!!.getSpanID().length > 20) {
            return null
        }
        if (context.current.getSpanID().length > 20) {
            return null
        }

        // An object that is already a UTraceContextV2 is returned as it is. Any other
        // UTraceContext is converted with fromLegacyObj.
        return context as? UTraceContextV2 ?: UTraceContextV2.fromLegacyObj(context)
    }

    private fun recordError(ctx: UTraceContextV2, errorCode: Int, errorInfo: String) {
        ULog.e(TAG, "error, errorCode: $errorCode, errorInfo: $errorInfo")
        if (ctx.valid == UTraceContextV2.Valid.VALID.value && TraceIdentity.isUserExperienceEnabled()) {
            // Errors follow the same valid-and-switch check as the other records. The record is
            // typed ERROR, with errorStatus set to ERROR.
            UTraceManager.addTrace2(
                context = ctx,
                beginTime = 0L,
                endTime = System.currentTimeMillis(),
                status = UTraceRecordV2.Status.START,
                recordType = UTraceRecordV2.RecordType.ERROR,
                errorCode = errorCode,
                errorInfo = if (errorInfo.length > 500) errorInfo.substring(0, 500) else errorInfo,
                errorStatus = UTraceRecordV2.StatusError.ERROR.value,
            )
        }
    }

    /**
     * The prefix is "s_" plus at most 20 characters of spanNamePrefix. For example,
     * "loadImageFromNetworkCache" becomes "s_loadImageFromNetwork". With no prefix given, the
     * process prefix from TraceIdentity is used instead.
     */
    private fun createNodeId(spanNamePrefix: String?): NodeID {
        val prefix = (spanNamePrefix?.let {
            "s_" + (if (it.length > 20) it.substring(0, 20) else it)
        } ?: TraceIdentity.processPrefix.value)
        // Masking keeps the number non-negative after the counter overflows. When getAndIncrement
        // returns Int.MIN_VALUE, the mask turns it into 0.
        val cur = spanCounter.getAndIncrement() and Int.MAX_VALUE
        return NodeID(prefix, cur)
    }
}
