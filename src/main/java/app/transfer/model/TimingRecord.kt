/*
 * Holds eleven Long time fields that can be copied wholesale from another record. markUptime
 * returns the same instance, so it can be chained.
 */
package app.transfer.model

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Locale

internal class TimingRecord {
    var timeA: Long = 0
    var timeB: Long = 0
    var timeC: Long = 0
    var timeD: Long = 0
    var timeE: Long = 0
    var timeF: Long = 0
    var timeG: Long = 0
    var timeH: Long = 0
    var timeI: Long = 0
    var timeJ: Long = 0
    var timeK: Long = 0

    private val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault())

    fun copyFrom(srcTime: TimingRecord?) {
        // Because of let, a null source is a no-op and leaves every field as it was, rather than
        // zeroing them.
        srcTime?.let {
            timeA = it.timeA
            timeB = it.timeB
            timeC = it.timeC
            timeD = it.timeD
            timeE = it.timeE
            timeF = it.timeF
            timeG = it.timeG
            timeH = it.timeH
            timeI = it.timeI
            timeJ = it.timeJ
            timeK = it.timeK
        }
    }

    fun markUptime(): TimingRecord {
        SystemClock.uptimeMillis()
        return this
    }
}
