/*
 * Shares speed samples between the sampler task and readers through volatile fields; counters,
 * executor and sampling task are created lazily on first access, so nothing is allocated until
 * used.
 */
package app.netspeed

import app.event.SpeedListener

class SpeedMonitor internal constructor(val state: SpeedState) {
    @Volatile
    var rxBaseline = 0L

    @Volatile
    var txBaseline = 0L

    @Volatile
    var rxSpeed = 0L

    @Volatile
    var txSpeed = 0L

    @Volatile
    var listener: SpeedListener? = null

    @Volatile
    var scale = 1L

    internal val rxCounter = lazy(RxCounterSupplier)

    internal val txCounter = lazy(TxCounterSupplier)

    internal val executor = lazy(ExecutorSupplier)

    internal val samplerTask = lazy(SpeedSamplerTask(this))
}
