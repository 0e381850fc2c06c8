package config

import org.json.JSONArray

/**
 * The trace SDK's cloud config: whether tracing is on, the flow controls per span name / error key,
 * log switch, bind window and when the config expires. The defaults (tracing off, no flow
 * controls, already expired) hold until a config is read.
 */
class SdkConfigData(
    val isEnabled: Boolean = false,
    val flowControls: Map<String, FlowControl> = emptyMap(),
    val logsDebuggable: Boolean = false,
    val traceCacheMetrics: String = "",
    val bindWindow: Long = DEFAULT_BIND_WINDOW,
    val expireTime: Long = 0L,
) {
    /** At most maxFlow records per window of windowMillis ms. */
    data class FlowControl(val windowMillis: Long, val maxFlow: Long)

    /**
     * Limits of the manager's queue: at most maxPendingSize records kept, sent in batches of
     * batchSize or after sendDelay ms.
     */
    data class Limits(val maxPendingSize: Int = 100, val batchSize: Int = 10, val sendDelay: Long = 1000L)

    val limits = Limits()

    /** Length of the window in which the service is not bound again after three failures. */
    val expTimeWindow: Long = 3_600_000L

    companion object {
        const val DEFAULT_BIND_WINDOW = 10_000L

        /**
         * overflowPt is a JSON array of the flow-control keys; each key gets the same window and
         * maximum.
         */
        @JvmStatic
        fun create(
            isEnabled: Boolean,
            overflowWindow: Long,
            overflowMax: Long,
            overflowPt: String,
            logsDebuggable: Boolean,
            traceCacheMetrics: String,
            bindWindow: Long,
            expireTime: Long,
        ): SdkConfigData {
            val keys = JSONArray(overflowPt)
            val controls = HashMap<String, FlowControl>()
            for (i in 0 until keys.length()) {
                controls[keys.getString(i)] = FlowControl(overflowWindow, overflowMax)
            }
            return SdkConfigData(isEnabled, controls, logsDebuggable, traceCacheMetrics, bindWindow, expireTime)
        }
    }
}
