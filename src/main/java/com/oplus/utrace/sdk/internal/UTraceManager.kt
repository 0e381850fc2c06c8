/*
 * Buffers trace records and delivers them to a remote trace service over a Binder interface,
 * binding to that service only when records need sending. addTrace2 hands each record to the
 * single-thread executor, where addTraceInThread2 drops overflowing traces, appends the rest to
 * pendingRecords, and then binds, sends a batch through tryProxyAddTrace2, or schedules a delayed
 * flush. A main-looper Handler carries two delayed messages: one flushes buffered records and one
 * fires the idle-unbind task, and both hand their work back to the executor. Bind failures are
 * counted; the third one persists a timestamp, and binding is then skipped until the clock leaves
 * that time window. The connection callbacks publish the new proxy through the executor, so it
 * changes in order with the queued record tasks.
 */
package com.oplus.utrace.sdk.internal

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.LruCache
import com.oplus.utrace.lib.IUTraceInterface
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.UTraceRecord
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.sdk.UTraceContextV2
import consts.UTraceConsts
import app.trace.ActionThrottle
import app.trace.RecordSupportUtils
import app.trace.UTracePrefs
import app.trace.executeOn
import app.trace.getProcessName
import app.trace.sanitizeLog
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * 用于管理UTraceService的连接及事件相关打点
 */
object UTraceManager {

    private const val TAG = "UTrace.Sdk.Manager"

    /**
     * 单线程池, 提供 绑定后串行化打点任务 的执行上下文
     */
    val executor = Executors.newSingleThreadExecutor(ManagerThreadFactory.utraceThreadFactory)

    /** 节流标记，控制 addTraceInThread2() 输出详细日志的频率 */
    val proxyAddGate = ActionThrottle()

    /** 节流标记，控制 tryProxyAddTrace2() 以 info 级别输出日志的频率 */
    val rebindGate = ActionThrottle()

    /**
     * Null means there is no usable connection. onServiceConnected sets it through the executor
     * and unbindService clears it. addTraceInThread2 reads it to choose between binding and
     * sending.
     */
    @Volatile
    var proxy: IUTraceInterface? = null // 代理

    /**
     * Posted when the first record is buffered below the batch size. Handling it flushes the
     * buffer on the executor.
     */
    private const val MSG_SEND_RECORD = 0x1002 // 延迟发送消息

    /**
     * Posted 10 s after every resetUnbindMessage2 call. Handling it runs clearTraces on the
     * executor.
     */
    private const val MSG_UNBIND = 0x1001 // 延迟解绑消息

    /**
     * The Handler is created on the first getUnbindHandler call and is bound to the main looper,
     * so handleMessage runs on the main thread.
     */
    private val unbindHandler: kotlin.Lazy<MessageHandler> = lazy { MessageHandler(Looper.getMainLooper()) }

    /**
     * Runs on the main thread and only forwards work to the executor, so the buffer and proxy are
     * not touched from the main thread here.
     */
    class MessageHandler(looper: Looper) : Handler(looper) {

        companion object {
            private const val DEFAULT_CODE: Int = 0
        }

        override fun handleMessage(msg: Message) {
            // Checked first so that no task is submitted to an executor that has been shut down.
            if (isShutdown()) {
                Log.i(TAG, "handleMessage() isShutdown=true ignore msg=$msg".sanitizeLog())
                return
            }
            when (msg.what) {
                MSG_UNBIND -> {
                    if (RecordSupportUtils.debugEnabled) {
                        Log.d(TAG, "handleMessage: 触发了MSG_UNBIND消息".sanitizeLog())
                    }
                    executeOn(executor, ManagerTask.clearTraces)
                }
                MSG_SEND_RECORD -> {
                    executeOn(executor, ManagerTask.flushPendingRecords)
                }
                else -> {}
            }
        }
    }

    /**
     * This is the only way the Handler is reached, so the first call creates it.
     */
    fun getUnbindHandler(): MessageHandler = unbindHandler.value

    //< -1：尚未从本地读取 ； 0：无异常记录 ； > 0：记录异常的时刻
    var exceptionTimestamp: Long = -1L

    /**
     * Selects which service API is used. At 3 or above (including the initial MAX_VALUE) records
     * go as one batch through addTraces. At 2 they go one by one as strings through addTrace2. At
     * 1 they use the old UTraceRecord API. tryProxyAddTrace2 only ever lowers it, and any level
     * below 3 makes each new record trigger an immediate send.
     */
    var agentLevel = Integer.MAX_VALUE

    //< 连续异常次数
    var excpCount = 0

    /**
     * Set just before bindService is requested and cleared by unbindService or by a bind
     * exception. While it is true, addTraceInThread2 does not issue a second bind request.
     */
    @Volatile
    var isBinding = false

    //< 记录当前绑定状态，便于排查问题
    var bindInfo: String = ""

    /**
     * 待发送给服务的记录
     */
    @JvmField
    val pendingRecords: LinkedList<UTraceRecordV2> = LinkedList<UTraceRecordV2>()

    /** 节点ID 与 spanName 的对应关系 */
    val spanNames = ConcurrentHashMap<NodeID, String>()

    /** 已结束节点的 spanName 缓存 */
    val spanNameCache = LruCache<NodeID, String>(32)

    /**
     * One lock guards both spanNames and spanNameCache, so moving a name from one to the other
     * looks atomic to readers.
     */
    val spanLock = Any()

    /**
     * Detects flooding per trace. Its overflowTraces remembers traces whose records are already
     * being dropped.
     */
    val overflow = Overflow()

    /**
     * Mutates pendingRecords, a plain LinkedList with no lock, so calls must stay serialized, as
     * they are on the single-thread executor. The record goes through an overflow check, then is
     * buffered with a size cap. Without a proxy, the method either binds or drops the buffer. With
     * a proxy, it resets the idle timer and then either flushes or schedules a delayed flush.
     */
    fun addTraceInThread2(record: UTraceRecordV2) {
        // 开启调试日志时每次都输出；关闭调试时由节流决定是否输出详细日志
        val shouldRunThrottle = if (RecordSupportUtils.debugEnabled) {
            RecordSupportUtils.logDebug(
                "addTraceInThread() proxy=$proxy isBinding=$isBinding record=$record"
            );
            // With debug logging on, every call is already logged above, so the throttled info log
            // is skipped.
            false //开启debug, 无需流控
        } else {
            // The gate decides whether this call also logs at info level, here and in the
            // exception-window branch below.
            proxyAddGate.shouldRun()
        }

        if (shouldRunThrottle) {
            RecordSupportUtils.logInfo("addTraceInThread() proxy=$proxy isBinding=$isBinding bindInfo=$bindInfo record=$record mPendingRecords.size=${pendingRecords.size} mAgentLevel=${agentLevel}")
        }
        //#1 检测数据流溢出. 若溢出，则不再继续缓存对应的trace
        val isTraceInOverflow = if (overflow.overflowTraces.get(record.traceId) == null) {
            // TRACE_FLAG records are never checked, so they can only be dropped when their trace
            // is already flagged.
            if (record.recordType != UTraceRecordV2.RecordType.TRACE_FLAG.value) {
                val checkSpanName = overflow.shouldRecord(record, Overflow.FlowKeyFrom.SPAN_NAME)
                val checkErrorCode = overflow.shouldRecord(record, Overflow.FlowKeyFrom.ERROR_CODE)
                val checkErrorInfo = overflow.shouldRecord(record, Overflow.FlowKeyFrom.ERROR_INFO)
                if (!checkSpanName || !checkErrorCode || !checkErrorInfo) {
                    val overflowMsg = "checkIfOverflow() overflow: record=$record overflow ( checkFlowPtSpanName=$checkSpanName checkFlowPtErrorCode=$checkErrorCode checkFlowPtErrorInfo=$checkErrorInfo)"
                    if (RecordSupportUtils.debugEnabled) {
                        Log.d("UTrace.Sdk.Overflow", overflowMsg.sanitizeLog())
                    }
                    // 标记该trace已溢出
                    overflow.overflowTraces.put(record.traceId, true)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            val overflowMsg = "checkIfOverflow() traceId=${record.traceId} is marked as overflow"
            if (RecordSupportUtils.debugEnabled) {
                Log.d("UTrace.Sdk.Overflow", overflowMsg.sanitizeLog())
            }
            true
        }
        // 如果检测为溢出，则不再进一步执行缓存操作
        if (isTraceInOverflow) {
            // A dropped record is not buffered, and no bind or send is attempted for it.
            return
        }
        //本次需处理的流控配置信息快照
        val localTaskLimits = SdkConfig.getConfig().limits
        //< #2 将record加入待处理队列，在发送消息到服务前缓存record
        pendingRecords.add(record)
        // Keeps only the newest records. With maxPendingSize 100, adding the 101st record evicts
        // the oldest one.
        if (pendingRecords.size > localTaskLimits.maxPendingSize) {
            pendingRecords.removeFirst()
        }
        //< #3.1 检测代理是否可用
        if (proxy == null) {
            //< #3.2 该标志表示，当前有连接请求在处理了，并不需要再次连接
            if (isBinding) {
                //提前返回，只对后续可能生效
                return
            }
            //< #3.3.0 检测放弃原因的临时变量, 含义为：true, 表示处于异常时间窗内
            var isWithinExcpTimeWindow = false
            //< #3.3.1 检测当前是否在异常时间内
            run {
                // -1 means the persisted value has not been loaded yet. A missing key loads as 0
                // (no exception). If the context is null, the field stays -1, the load is retried
                // on the next call, and this call counts as outside the window.
                if (exceptionTimestamp == -1L) {
                    //< 首次使用时从本地读取异常时间戳
                    val context = UTraceApp.context
                    if (context == null) {
                        Log.w(TAG, "insideExpTimeWindow return false, context=null excpTS=$exceptionTimestamp".sanitizeLog())
                        // Leaves isWithinExcpTimeWindow false, so binding still proceeds.
                        return@run
                    }
                    val prefs = if ("exception_timestamp".isBlank()) null else UTracePrefs.getPrefs(context)
                    exceptionTimestamp = prefs?.getLong("exception_timestamp", 0L) ?: 0L
                }
                //< 判断是否处于循环异常期
                val excpTS: Long = exceptionTimestamp
                if (excpTS <= 0) {
                    //< 没有异常记录，
                    val errorMsg = "insideExpTimeWindow return false, excpTS=$excpTS"
                    if (RecordSupportUtils.debugEnabled) {
                        Log.d(TAG, errorMsg.sanitizeLog())
                    }
                } else {
                    val nowTime = System.currentTimeMillis() // 当前毫秒
                    val expTimeWindow = SdkConfig.getConfig().expTimeWindow
                    // Windows are fixed buckets counted from the epoch, not a span starting at the
                    // failure. With a 1000 ms window and excpTS 5300 (bucket 5), a call at 5900
                    // stays blocked, while a call at 6000 (bucket 6) clears the record. So a
                    // failure near the end of a bucket unblocks quickly.
                    val nowTimeEXP = nowTime / expTimeWindow // 当前毫秒所在的时间窗序号
                    val expTimeEXP = excpTS / expTimeWindow //异常毫秒数所在的时间窗序号

                    // A clock that reads earlier than excpTS also keeps the window closed.
                    if (nowTime >= excpTS && nowTimeEXP != expTimeEXP) {
                        //< 已离开异常时间窗，重置异常记录
                        clearExcpTimestamp()
                    } else {
                        //< 仍在异常时间窗内，不再打点
                        isWithinExcpTimeWindow = true
                        val msg3 = "insideExpTimeWindow return true. nowTime:$nowTime,excpTS:$excpTS,nowTimeEXP:$nowTimeEXP,expTimeEXP:$expTimeEXP"
                        if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg3.sanitizeLog())
                        // Kept only so the current bind state can be inspected when diagnosing.
                        bindInfo = msg3
                    }
                }
            }
            // Inside the window nothing is bound, and every buffered record is discarded, not only
            // the new one.
            if (isWithinExcpTimeWindow) {
                // 在异常时间窗内，丢弃缓存的记录
                if (RecordSupportUtils.debugEnabled) {
                    RecordSupportUtils.logDebug(
                        "addTraceInThread() insideExpTimeWindow returns true. proc=${getProcessName()}"
                    )
                    val debugRecords = pendingRecords.map { it.nodeId }
                    RecordSupportUtils.logDebug(
                        "addTraceInThread() clear mPendingRecords=$debugRecords"
                    )
                } else if (shouldRunThrottle) {
                    RecordSupportUtils.logInfo(
                        "addTraceInThread() insideExpTimeWindow=true. proc=${getProcessName()}"
                    )
                }
                pendingRecords.clear()
            } else if (!bindService2()) {
                // 绑定失败，丢弃缓存的记录
                if (RecordSupportUtils.debugEnabled) {
                    val debugRecords = pendingRecords.map { it.nodeId }
                    RecordSupportUtils.logDebug(
                        "addTraceInThread() clear mPendingRecords=$debugRecords"
                    )
                }
                // A successful bind keeps the buffer, so the records can go out once the proxy is
                // set. A failed bind discards them.
                pendingRecords.clear()
            }
            // Nothing is sent on this call whether the bind was attempted or skipped. Sending
            // waits for a later call or flush after the proxy arrives.
            return
        }

// 重置解绑定时器
        resetUnbindMessage2()
        //< 当具备直接发送能力的时候，不需要进行本地进一步的缓存
        RecordSupportUtils.logDebug(
            "addTraceInThread() mPendingRecords.size=${pendingRecords.size} mAgentLevel=$agentLevel"
        )
        // Example: with batchSize 10 and agentLevel 3 or higher, the 10th buffered record triggers
        // the send. With agentLevel below 3, every record is sent at once.
        if (pendingRecords.size >= localTaskLimits.batchSize || agentLevel < 3) {
            RecordSupportUtils.logDebug("addTraceInThread() tryProxyAddTrace2 invoke")
            val res = tryProxyAddTrace2()
            RecordSupportUtils.logDebug("addTraceInThread tryProxyAddTrace2 returns $res")
            // The buffer was just handed to the service, so a pending delayed flush has nothing
            // left to do.
            getUnbindHandler().removeMessages(MSG_SEND_RECORD)
            // Only NEED_REBIND keeps the buffer across a reconnect, and only if the new bind
            // succeeds. The records stay until the next send after reconnecting.
            if (res === AddTraceResult.NEED_REBIND) {
                // 服务绑定状态异常时，触发重新绑定服务
                unbindService()
                if (!bindService2()) {
                    if (RecordSupportUtils.debugEnabled) {
                        val debugRecords = pendingRecords.map { it.nodeId }
                        RecordSupportUtils.logDebug(
                            "addTraceInThread() clear mPendingRecords=$debugRecords"
                        )
                    }
                    pendingRecords.clear()
                }
            } else {
                if (RecordSupportUtils.debugEnabled) {
                    val debugRecords = pendingRecords.map { it.nodeId }
                    RecordSupportUtils.logDebug(
                        "addTraceInThread() clear mPendingRecords=$debugRecords"
                    )
                }
                // OK, REJECT and NO_CACHE all end here, so records refused with a
                // SecurityException are dropped, not retried.
                pendingRecords.clear()
            }
        } else if (pendingRecords.size == 1) {
            // 延迟发送缓存的记录
            if (isShutdown()) {
                RecordSupportUtils.logInfo("addTraceInThread() isShutdown=true #1")
            } else {
                // Only the record that makes the buffer non-empty schedules the flush. Later
                // records below the batch size join that same flush, so sendDelay is measured from
                // the oldest buffered record.
                getUnbindHandler().sendEmptyMessageDelayed(MSG_SEND_RECORD, localTaskLimits.sendDelay)
            }
        }
    }

    /** 代理执行结果 */
    enum class AddTraceResult {
        /**
         * tryProxyAddTrace2 produces OK, REJECT, NEED_REBIND and NO_CACHE. The caller treats only
         * NEED_REBIND differently.
         */
        OK, REJECT, TIMEOUT, NEED_REBIND, NO_CACHE

    }

    /**
     * @param context 追踪上下文
     */
    @JvmStatic
    @JvmOverloads
    fun addTrace2(
        context: UTraceContextV2,
        beginTime: Long,
        endTime: Long,
        status: UTraceRecordV2.Status,
        recordType: UTraceRecordV2.RecordType,
        errorCode: Int = 0,
        errorInfo: String = "",
        errorStatus: Int = UTraceRecordV2.StatusError.NO_ERROR.value,
        eventName: String? = null,
        tags: Map<String, Any?> = emptyMap(),
    ) {
        // The public entry point. It logs on the caller's thread and builds nothing else here.
        if (RecordSupportUtils.debugEnabled) {
            Log.d(
                TAG,
                "addTrace() myCtx=$context status=${status} hasError=${errorStatus} recordType=$recordType info=$errorInfo statusCode=$errorCode startTime=$beginTime endTime=$endTime spanName=${eventName}".sanitizeLog()
            )
        }
        // All the parameters are handed to the executor, so the caller returns without waiting for
        // buffering, binding or IPC.
        executeOn(
            executor,
            AddTraceTask(
                context,
                status,
                eventName,
                beginTime,
                endTime,
                errorInfo,
                errorStatus,
                errorCode,
                recordType,
                tags,
            )
        )
    }

    /**
     * Resets the counter and sets the timestamp to 0 rather than -1, so the persisted value is not
     * reloaded. It returns before removing the persisted key when the context, prefs or editor is
     * unavailable.
     */
    fun clearExcpTimestamp() {
        excpCount = 0
        exceptionTimestamp = 0
        val context = UTraceApp.context
        if (context == null || "exception_timestamp".isBlank()) return
        val prefs = UTracePrefs.getPrefs(context)
        if (prefs == null) return
        val edit = prefs.edit()
        if (edit == null) return
        edit.remove("exception_timestamp")
        edit.apply()
    }

    /**
     * Returns whether the caller should keep its buffer. It returns true after a bind request, and
     * also on failures while fewer than three have been counted. It returns false when shut down
     * or when a failure reaches the third count. Example: the first two unresolved attempts return
     * true, and the third returns false and opens the exception window.
     */
    fun bindService2(): Boolean {
        var isWithinExcpTimeWindow = false
        if (isShutdown()) {
            Log.i(TAG, "bindService() isShutdown=true".sanitizeLog())
            return false
        }
        val intentList: MutableList<Intent> =
            ArrayList()
        // One candidate per package, tried in list order. The first one that resolves wins, so the
        // order sets the priority.
        for (pkgName in UTraceConsts.SERVICE_PACKAGES) {
            intentList.add(Intent().setComponent(
                ComponentName(
                    pkgName,
                    "com.oplus.utrace.core.UTraceService"
                )
            ))
        }
        var finalIntent: Intent? = null
        for (intent in intentList) {
            val msg2 = "当前尝试解析的intent为 $intent"
            if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg2.sanitizeLog())
            // With no context, resolveService is never reached and the intent counts as
            // unresolved.
            val resolveInfo = UTraceApp.context?.packageManager?.resolveService(intent, PackageManager.GET_SERVICES)
            if (resolveInfo?.serviceInfo != null) {
                finalIntent = intent
                break
            }
        }
        bindInfo = "binding:$finalIntent"
        if (finalIntent == null) {
            Log.i(TAG, "当前没有与之匹配的intent，开始记录当前时间戳".sanitizeLog())
            // An unresolvable service counts as one failure toward the threshold.
            return !setExcpTimestamp2()
        }
        Log.i(TAG, "当前满足条件的intent为 $finalIntent (version=1.4.7-8671218-20240809-163401) context=${UTraceApp.context}".sanitizeLog())
        try {
            val context = UTraceApp.context
            if (context != null) {
                // The flag is set and the idle timer armed before the request. This way, a
                // connection that never arrives still gets MSG_UNBIND 10 s later unless activity
                // resets the timer.
                isBinding = true
                resetUnbindMessage2()
                context.bindService(finalIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
            return true
        } catch (e: Throwable) {
            // Undoes the binding flag and the timer, then counts the failure. The buffer is kept
            // while the count stays below three.
            isBinding = false
            getUnbindHandler().removeMessages(MSG_UNBIND)
            Log.e(TAG, "bindService() exception=${e.message}".sanitizeLog(), e)
            isWithinExcpTimeWindow = !setExcpTimestamp2()
            bindInfo = "failure:$isWithinExcpTimeWindow|$e"
            return isWithinExcpTimeWindow
        }
    }

    /**
     * The manager counts as shut down exactly when its executor is. The Handler and the timer
     * methods stop scheduling once it is.
     */
    fun isShutdown(): Boolean = executor.isShutdown

    /**
     * Works as a debounce. Every call cancels the pending unbind and reposts it 10 s ahead.
     * Example: records arriving at 0 s and 8 s move the unbind to 18 s.
     */
    fun resetUnbindMessage2() {
        getUnbindHandler().removeMessages(MSG_UNBIND)
        if (isShutdown()) {
            Log.i(TAG, "resetUnbindMessage() isShutdown=true".sanitizeLog())
        } else {
            getUnbindHandler().sendEmptyMessageDelayed(MSG_UNBIND, 10_000L)
        }
        if (RecordSupportUtils.debugEnabled) {
            val msg2 = "resetUnbindMessage:Reset the MSG_UNBIND message"
            Log.d(TAG, msg2.sanitizeLog())
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun setExcpTimestamp2(): Boolean {
        // The count is capped at 3, so once the threshold is reached, every further failure only
        // refreshes the timestamp.
        if (excpCount < 3) excpCount++
        Log.i(TAG, "setExcpTimestamp() excpCount=$excpCount".sanitizeLog())
        if (excpCount >= 3) {
            exceptionTimestamp = System.currentTimeMillis()
            val context = UTraceApp.context
            if (context != null) {
                Log.i(TAG, "setExcpTimestamp() excpTS=$exceptionTimestamp".sanitizeLog())
                if (!"exception_timestamp".isBlank()) {
                    val prefs = UTracePrefs.getPrefs(context)
                    if (prefs != null) {
                        val edit = prefs.edit()
                        if (edit != null) {
                            edit.putLong("exception_timestamp", exceptionTimestamp)
                            edit.apply()
                        }
                    }
                }
            }
            // True means the threshold is reached and the window has started. The in-memory
            // timestamp is set even when it could not be persisted.
            return true
        } else {
            return false
        }
    }

    /**
     * Always returns the same Callbacks object, so unbindService passes Android the same
     * connection that bindService registered.
     */
    val serviceConnection: ServiceConnection
        get() = Callbacks

    private object Callbacks : ServiceConnection {
        @SuppressLint("SimpleDateFormat")
        override fun onNullBinding(name: ComponentName?) {
            super.onNullBinding(name)
            bindInfo = "nullbinding:name=$name"
            executeOn(executor, ManagerTask.handleNullBinding)
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  We are communicating with our
            // service through an IDL interface, so get a client-side
            // representation of that from the raw service object.
            val textName = name.toString()
            // service may be null here, in which case this logs the text "null".
            val textService = service.toString()
            val msg2 =
                "onServiceConnected() name=$textName service=$textService proc=${getProcessName()}"
            Log.i(TAG, msg2.sanitizeLog())
            bindInfo = "connected:name=$name"

            // A fresh connection restarts the 10 s idle timer.
            resetUnbindMessage2()
            val ibinder: IBinder? = service
            // 同进程时直接使用本地接口，否则创建跨进程代理
            val iUTraceProxy: IUTraceInterface? =
                if (ibinder == null) {
                    null
                } else {
                    // In the same process, queryLocalInterface returns the service's own stub and
                    // calls are made directly. Otherwise a Stub.Proxy marshals each call over
                    // Binder.
                    val localInterface = ibinder.queryLocalInterface("com.oplus.utrace.lib.IUTraceInterface")
                    if (localInterface is IUTraceInterface) localInterface
                    else IUTraceInterface.Stub.Proxy(ibinder)
                }
            // The proxy is assigned on the executor rather than on this main-thread callback, so a
            // record task that is already running never sees it change partway through. A null
            // binder assigns null.
            executeOn(executor, Runnable { proxy = iUTraceProxy })
        }

        override fun onServiceDisconnected(name: ComponentName) {
            val msg2 = "onServiceDisconnected() proc=${getProcessName()}"
            Log.i(TAG, msg2.sanitizeLog())
            bindInfo = "disconnected:name=$name"
            // Cleanup is queued on the executor behind any tasks already waiting.
            executeOn(executor, ManagerTask.resetTraces)
        }
    }

    /**
     * Sends every buffered record without removing any; the caller clears the buffer. The level
     * stored in agentLevel is lowered on the way and stays lowered for later calls. A
     * SecurityException returns REJECT without lowering the level.
     */
    fun tryProxyAddTrace2(): AddTraceResult {
        /** 是否已获得输出 info 日志机会的标记 */
        val shouldRefresh = rebindGate.shouldRun()
        val currentProxy = proxy
        if (currentProxy == null) {
            if (shouldRefresh) {
                Log.i(TAG, "tryProxyAddTrace2 proxy is null. return NEED_REBIND".sanitizeLog())
            } else {
                if (RecordSupportUtils.debugEnabled) {
                    Log.d(TAG, "tryProxyAddTrace2 proxy is null. return NEED_REBIND".sanitizeLog())
                }
            }
            return AddTraceResult.NEED_REBIND
        }
        if (pendingRecords.isEmpty()) {
            if (shouldRefresh) {
                Log.i(TAG, "tryProxyAddTrace2 mPendingRecords is empty, return NO_CACHE".sanitizeLog())
            } else {
                if (RecordSupportUtils.debugEnabled) {
                    Log.d(
                        TAG,
                        "tryProxyAddTrace2 mPendingRecords is empty, return NO_CACHE".sanitizeLog()
                    )
                }
            }
            // The caller clears the buffer for this result as well.
            return AddTraceResult.NO_CACHE
        }
        //< Step #1 高版本， 直接进行整批处理
        if (agentLevel >= 3) {
            try {
                if (RecordSupportUtils.debugEnabled) {
                    val record = pendingRecords.map { it.nodeId }
                    val msg2 = "tryProxyAddTrace2 addTraces records=${record}"
                    if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg2.sanitizeLog())
                }

                // Records are serialized with toRecordString before being sent as one list.
                val res = currentProxy.addTraces(pendingRecords.map { it.toRecordString() })
                val msg2 = "tryProxyAddTrace2 addTraces returns $res"
                if (shouldRefresh) Log.i(TAG, msg2.sanitizeLog()) else if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg2.sanitizeLog())
                // A nonzero result counts as success. A result of 0, or any exception other than
                // SecurityException, falls through to per-record sending.
                if (res != 0) {
                    return AddTraceResult.OK
                }
            } catch (err: Throwable) {
                Log.e(TAG, "tryProxyAddTrace, addTraces: ${err.message}".sanitizeLog())
                if (err is SecurityException) return AddTraceResult.REJECT
            }
            //批量发送失败，降级为逐条发送
            agentLevel = 2
        }
        //< Step #2 低版本， 进行逐条处理
        pendingRecords.forEach {
            try {
                //以字符串形式逐条发送
                if (agentLevel == 2) {
                    var msg2 = "tryProxyAddTrace2 addTrace2 record=${it.nodeId}"
                    if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg2.sanitizeLog())
                    // Level 2 sends records as strings one by one. A result of 0 lowers the level
                    // to 1.
                    val res = currentProxy.addTrace2(it.toRecordString())
                    msg2 = "tryProxyAddTrace2 addTrace2 returns $res"
                    if (shouldRefresh) Log.i(TAG, msg2.sanitizeLog()) else if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg2.sanitizeLog())
                    if (res == 0) {
                        agentLevel = 1
                    }
                }
                //< 上面可能刚降级为1，当前记录也需按旧接口发送
                if (agentLevel == 1) {
                    val recordT = it.recordType
                    // Only START, ERROR and END can be expressed in the old UTraceRecord, so other
                    // record types are skipped at level 1.
                    if (recordT == UTraceRecordV2.RecordType.START.value || recordT == UTraceRecordV2.RecordType.ERROR.value || recordT == UTraceRecordV2.RecordType.END.value) {
                        val msg2 = "tryProxyAddTrace2 addTrace record=${it.nodeId}"
                        if (shouldRefresh) Log.i(TAG, msg2.sanitizeLog()) else if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg2.sanitizeLog())
                        val recordOld = UTraceRecord(
                            it.traceId,
                            it.nodeId,
                            it.parentId,
                            it.info,
                            it.startTime,
                            it.endTime,
                            it.statusCode,
                            it.tag,
                            it.pid,
                        )
                        currentProxy.addTrace(recordOld)
                    }
                }
            } catch (err: Throwable) {
                Log.e(TAG, "tryProxyAddTrace, addTraces: ${err.message}".sanitizeLog())
                // forEach is inline, so these returns leave tryProxyAddTrace2 itself. Records sent
                // before the failing one stay in pendingRecords.
                if (err is SecurityException) return AddTraceResult.REJECT
                return AddTraceResult.NEED_REBIND
            }
        }

        // Returned even when level-1 records were skipped by type.
        return AddTraceResult.OK
    }

    /**
     * Builds a label from pkgName, adding "(name)" when a span name is known. The name comes from
     * the argument, otherwise from the live map, otherwise from the LRU of ended nodes. Example:
     * START with "load" gives "pkg(load)" and stores the name; a later END with null finds "load",
     * also gives "pkg(load)", and moves the entry into the cache.
     */
    fun resolveSpanName(v: UTraceContextV2, status: UTraceRecordV2.Status, spanName: String?): String {
        val nodeId = v.current
        val nameFromCache = when {
            !spanName.isNullOrBlank() -> spanName
            else -> synchronized(spanLock) {
                // The LRU holds 32 ended nodes, so records that arrive after a node ended can
                // still find its name.
                spanNames[nodeId] ?: spanNameCache.get(nodeId)
            }
        }
        val pkgName = UTraceApp.pkgName
        var spanInfo = pkgName
        if (!nameFromCache.isNullOrBlank()) {
            spanInfo += "(" + nameFromCache + ")"
        }
        synchronized(spanLock) {
            if (status == UTraceRecordV2.Status.START) {
                // Blank names are never stored, so they cannot hide a name stored earlier.
                val safeSpanName = spanName?.takeIf { it.isNotBlank() }
                if (safeSpanName != null) {
                    spanNames[nodeId] = safeSpanName
                }
            } else {
                // Any non-START status ends the node, and its name moves from the live map to the
                // LRU.
                val removed = spanNames.remove(nodeId)
                if (removed != null) {
                    spanNameCache.put(nodeId, removed)
                }
            }
        }
        return spanInfo
    }

    /**
     * Clears the proxy, the binding flag and the idle timer unconditionally. It calls the system
     * unbind only when a bind was pending or connected, and only logs an exception thrown there.
     */
    fun unbindService() {
        val msg2 = "unBindService()"
        if (RecordSupportUtils.debugEnabled) Log.d(TAG, msg2.sanitizeLog())
        bindInfo = "unbinding"
        getUnbindHandler().removeMessages(MSG_UNBIND)
        val needUnbind = isBinding || proxy != null
        proxy = null
        isBinding = false
        if (!needUnbind) return
        try {
            UTraceApp.context?.unbindService(serviceConnection)
        } catch (e: Throwable) {
            Log.e(TAG, "unBindService() error: ${e.message}.".sanitizeLog())
        }
    }
}
