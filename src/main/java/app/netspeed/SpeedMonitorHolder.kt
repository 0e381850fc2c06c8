/*
 * Wraps one SpeedMonitor built from the same SpeedState instance.
 */
package app.netspeed

class SpeedMonitorHolder internal constructor(val state: SpeedState) {
    internal val monitor = SpeedMonitor(state)
}
