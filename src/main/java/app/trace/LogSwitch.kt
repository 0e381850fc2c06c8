package app.trace

/**
 * Debug switches of the trace SDK's logging. Both follow RecordSupportUtils.debugEnabled, so one
 * flag turns the SDK's detailed logs on and off.
 */
object LogSwitch {
    /** Detailed (debug level) logs of the trace calls. */
    @JvmStatic
    val debug: Boolean
        get() = RecordSupportUtils.debugEnabled

    /** Debug logs of the SDK config and flow control. */
    @JvmStatic
    val debuggable: Boolean
        get() = RecordSupportUtils.debugEnabled
}
