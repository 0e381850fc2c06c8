/*
 * Builds the sampling Runnable, which drains both counters, turns each count into a speed, sets
 * each baseline while it is zero or below, then notifies the listener.
 */
package app.netspeed

internal class SpeedSamplerTask(private val monitor: SpeedMonitor) : () -> Runnable {
    override fun invoke() = Runnable {
        val kb = 1024.0
        // 0.9765625 == 1 / 1024
        val tx = monitor.txCounter.value.getAndSet(0).toDouble() / monitor.scale * 0.9765625
        val rx = monitor.rxCounter.value.getAndSet(0).toDouble() / monitor.scale * 0.9765625
        monitor.txSpeed = (kb * tx).toLong()
        monitor.rxSpeed = (kb * rx).toLong()
        if (monitor.rxBaseline <= 0) monitor.rxBaseline = monitor.rxSpeed
        if (monitor.txBaseline <= 0) monitor.txBaseline = monitor.txSpeed

        monitor.listener?.onRxSpeedChanged()
        monitor.listener?.onTxSpeedChanged()
    }
}
