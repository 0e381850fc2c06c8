/*
 * Holds the callback fired by AutoDismissTimer and the current timer; cancelling stops and forgets
 * it.
 */
package app.rentezo

/**
 * timer状态管理
 */
class SeedlingTimer(var timerCallback: (() -> Unit)) {
    var timer: AutoDismissTimer? = null

    /**
     * 取消
     */
    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }
}
