/*
 * Creates threads named poolName-pool-N-thread-M. N counts factory instances across the process,
 * and M counts threads within one factory. Each thread joins the creating thread's group and is
 * set to non-daemon at normal priority.
 */
package app.threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(poolName: String) : ThreadFactory {
    companion object {
        /**
         * This counter is shared by all instances, so the second factory created gets pool number
         * 2 even under a different name.
         */
        private val poolNumber = AtomicInteger(1)
    }

    private val group: ThreadGroup = Thread.currentThread().threadGroup
    private val threadNumber = AtomicInteger(1)
    /**
     * For example, a first factory made with "io" names its threads io-pool-1-thread-1, then
     * io-pool-1-thread-2.
     */
    private val namePrefix = "$poolName-pool-${poolNumber.getAndIncrement()}-thread-"

    override fun newThread(runnable: Runnable): Thread {
        val threadName = "$namePrefix${threadNumber.getAndIncrement()}"
        return Thread(group, runnable, threadName).apply {
            // A new Thread inherits daemon status and priority from its creator, so both are reset
            // here.
            if (isDaemon) isDaemon = false
            if (priority != Thread.NORM_PRIORITY) priority = Thread.NORM_PRIORITY
        }
    }
}
