/*
 * Lets an action run at most once per 60-second window aligned to epoch time, sampling the clock
 * no more than once a second.
 */
package app.trace

class ActionThrottle {
    @JvmField
    val intervalMillis: Long = 60_000L

    @JvmField
    var lastTriggerTime: Long = 0L

    @JvmField
    var lastCheckTime: Long = 0L

    /**
     * 判断是否应该执行
     * - 每秒计算一次，不是实时返回
     * - 周期固定
     */
    fun shouldRun(): Boolean {
        val now = System.currentTimeMillis()

        if (now - lastCheckTime < 1000L) return false
        lastCheckTime = now

        // For example, 59,000 ms and 60,500 ms fall in periods 0 and 1, so both trigger.
        val currentPeriod = now / intervalMillis
        val lastPeriod = lastTriggerTime / intervalMillis

        if (currentPeriod == lastPeriod) return false

        lastTriggerTime = now
        return true
    }

    /**
     * 包装调用
     */
    fun runIfDue(block: () -> Unit) {
        if (shouldRun()) {
            block()
        }
    }
}
