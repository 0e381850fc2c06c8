/*
 * Supplies a fresh zeroed AtomicLong for SpeedMonitor's lazy receive counter.
 */
package app.netspeed

import java.util.concurrent.atomic.AtomicLong

internal object RxCounterSupplier : () -> AtomicLong {
    override fun invoke() = AtomicLong(0)
}
