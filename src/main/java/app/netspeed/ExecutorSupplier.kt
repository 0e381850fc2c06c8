/*
 * Each invocation creates a new two-thread scheduled executor, used lazily by SpeedMonitor.
 */
package app.netspeed

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

internal object ExecutorSupplier : () -> ScheduledExecutorService {
    override fun invoke() = Executors.newScheduledThreadPool(2)
}
