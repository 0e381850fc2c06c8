/*
 * Limits how many trace records are written per flow-control key within fixed time windows.
 * shouldRecord skips all limiting when SdkConfig has no flow controls. Otherwise
 * updateAndCheckFlowPt builds a key from the record, which is part of the span name, the error
 * code or a configured fragment of the error info, and looks up that key's limit in
 * SdkConfig.flowControls. It keeps one mutable FlowPt counter per key in flowPoints. A window is
 * the current time divided by windowMillis, so a counter resets whenever that quotient changes.
 */
package com.oplus.utrace.sdk.internal

import android.util.Log
import android.util.LruCache
import com.oplus.utrace.lib.UTraceRecordV2
import app.trace.LogSwitch
import app.trace.LogFormat

/**
 * Overflow控制
 */
class Overflow {


    /**
     * The ordinal of this enum is stored in FlowPt.index when a counter is first created.
     */
    enum class FlowKeyFrom {
        SPAN_NAME,
        ERROR_CODE,
        ERROR_INFO
    }

    /**
     * Updated in place on each call for its key: windowStart holds the window index, and flowCount
     * holds the number of records counted in that window.
     */
    data class FlowPt(
        var windowStart: Long,
        var flowCount: Long,
        var isOverflow: Boolean,
        var index: Int
    ) {
        override fun toString(): String {
            return "FlowPt(window=$windowStart, flow=$flowCount, isOverflow=$isOverflow, idx=$index)"
        }
    }

    val overflowTraces = LruCache<String, Boolean>(100)
    /**
     * All three key kinds share this map. An error-code string equal to a span-name key therefore
     * shares that counter, and index keeps the kind that created the entry.
     */
    private val flowPoints = HashMap<String?, FlowPt>()


    private fun updateAndCheckFlowPt(keyFrom: FlowKeyFrom, v: UTraceRecordV2): Boolean {
        // 1. 计算流控Key
        val mapKey: String? = when (keyFrom) {
            FlowKeyFrom.SPAN_NAME -> {
                val name = v.spanName
                // For "open(db)", idLeft is 4 and idRight is 7, so the key is "db". A name that
                // starts with '(' or has no ')' after the '(' is used whole.
                val idLeft = name.indexOf('(')
                val idRight = name.indexOf(')')
                if (idLeft > 0 && idLeft < name.length - 1 && idRight > idLeft && idRight < name.length) {
                    name.substring(idLeft + 1, idRight)
                } else {
                    name
                }
            }
            FlowKeyFrom.ERROR_CODE -> {
                // Records that are not errors get a null key and so always pass this check.
                if (v.recordType == UTraceRecordV2.RecordType.ERROR.value) {
                    v.errorCode.toString()
                } else {
                    null
                }
            }
            FlowKeyFrom.ERROR_INFO -> {
                if (v.recordType == UTraceRecordV2.RecordType.ERROR.value) {
                    val errorInfo = v.errorInfo
                    // Picks the first configured key contained in the error info, in the map's
                    // iteration order. A null info or no match means no limit applies.
                    errorInfo?.let { info -> SdkConfig.flowControls.keys.firstOrNull { k -> info.contains(k) } }
                } else {
                    null
                }
            }
        }

        // When no limit is configured for the key, the record passes and no FlowPt is created.
        val flowCtrl = mapKey?.let { SdkConfig.flowControls[it] }
        if (flowCtrl == null) {
            return true
        }
        // 2. 计算该流控点命中结果
        val flowPt = flowPoints[mapKey] ?: FlowPt(
            windowStart = 0,
            flowCount = 0,
            isOverflow = false,
            index = keyFrom.ordinal
        ).apply {
            flowPoints[mapKey] = this
        }
        // This is a window index, not a timestamp. With windowMillis 1000, a time of 5300 ms gives
        // 5, and so does 5999 ms.
        val nowIdx = System.currentTimeMillis() / flowCtrl.windowMillis

        if (LogSwitch.debuggable) {
            Log.d(
                "UTrace.Sdk.Overflow",
                LogFormat.format(
                    "updateAndCheckFlowPt() from=$keyFrom flowKey=$mapKey currentFlow=$flowPt now=$nowIdx recordType=${v.recordType} flowCtrl=$flowCtrl"
                )
            )
        }

        // 3. 时间窗口发生了变化，重置统计数据
        if (nowIdx != flowPt.windowStart) {
            // The first record in a new window counts as 1 and always passes. A fresh FlowPt
            // starts at windowStart 0, so its first call normally takes this path too.
            flowPt.windowStart = nowIdx
            flowPt.flowCount = 1
            flowPt.isOverflow = false
            return true
        }
        // 4. 时间没发生变化，更新流量计数，判断是否发生Overflow
        if (flowPt.flowCount > flowCtrl.maxFlow) {
            flowPt.isOverflow = true
            return false
        }
        // With maxFlow 3, the records in one window count 1, 2 and 3 and pass. The fourth raises
        // the count to 4 and is refused, and later records stop at the earlier check without
        // counting further.
        flowPt.flowCount++
        if (flowPt.flowCount > flowCtrl.maxFlow) {
            flowPt.isOverflow = true
            return false
        }
        // 5. 否则，本次流量数据正常写入
        return true
    }

    /**
     * 流量控制器，是否应该记录该数据.
     */
    internal fun shouldRecord(v: UTraceRecordV2, from: FlowKeyFrom): Boolean {
        // With no flow controls configured, no key is derived and no counters are kept.
        if (SdkConfig.flowControls.isEmpty()) {
            return true
        }
        return updateAndCheckFlowPt(from, v)
    }

}
