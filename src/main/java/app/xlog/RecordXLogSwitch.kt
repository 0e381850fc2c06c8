package app.xlog

import app.trace.RecordSupportUtils

/**
 * Checks once, on first read, whether RecordSupportUtils resolves "RecordXLog", then keeps
 * returning that cached answer.
 */
object RecordXLogSwitch {
    private val lazyRecordXLog = lazy {
        RecordSupportUtils.canResolve("RecordXLog")
    }

    /**
     * 获取开关状态
     */
    val isRecordXLogEnabled: Boolean
        get() = lazyRecordXLog.value
}
