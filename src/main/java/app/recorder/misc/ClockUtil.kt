/*
 * Returns the current time in milliseconds from SeedlingCardHelper's shared clock when one is set.
 * On the first call, it installs a system-zone clock and returns System.currentTimeMillis for that
 * call.
 */
package app.recorder.misc

import java.text.SimpleDateFormat
import java.time.Clock
import java.util.Locale

object ClockUtil {
    val dateFormat by lazy {
        SimpleDateFormat("dd HH:mm:ss", Locale.US)
    }

    fun nowMillis(): Long {
        val clock = SeedlingCardHelper.clock
        if (clock != null) {
            return clock.millis()
        }
        if (clock == null) {
            synchronized(SeedlingCardHelper::class.java) {
                SeedlingCardHelper.clock = Clock.systemDefaultZone()
            }
        }
        return System.currentTimeMillis()
    }
}
