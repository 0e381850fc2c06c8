package app.transfer.model

import com.renlano.base.utils.DebugUtil

class MarkerCounter(val start: Int = 2) {
    var count: Int = 0

    /**
     * Increments before returning, so the first call yields 1; each call logs the new count.
     */
    fun next(): Int {
        count++
        DebugUtil.d("MarkerCounter", "next = $count")
        return count
    }
}
