/*
 * Supplies a fresh zeroed AtomicLong for SpeedMonitor's lazy transmit counter.
 */
package app.netspeed

import java.util.concurrent.atomic.AtomicLong

internal object TxCounterSupplier : () -> AtomicLong {
    override fun invoke() = AtomicLong(0)
}
