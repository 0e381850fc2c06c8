/*
 * Holds per-direction factors, rates and maxima, volatile so writes are visible across threads.
 */
package app.netspeed

class SpeedState {
    @Volatile
    var rxFactor = 1.0

    @Volatile
    var txFactor = 1.0

    @Volatile
    var rxRate = 0L

    @Volatile
    var txRate = 0L

    @Volatile
    var rxMax = 1024L

    @Volatile
    var txMax = 1024L
}
