package app.transfer.model

import com.renlano.base.utils.DebugUtil

class MarkerCounter(val start: Int = 2) {
    var count: Int = start

    /**
     * Increments before returning, so the first call yields start + 1; each call logs the new count.
     */
    fun next(): Int {
        count++
        DebugUtil.d("MarkerCounter", "next = $count")
        return count
    }
}
