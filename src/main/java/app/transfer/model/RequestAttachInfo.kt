/*
 * Holds per-target request state. Equality and hashing use only targetIp, so two instances with
 * the same IP match in sets and maps even when their counters or statuses differ; a null IP hashes
 * to 0.
 */
package app.transfer.model

import uri.UriComponent

data class RequestAttachInfo(
    var targetIp: String? = ""
) {
    /**
     * The first next() returns 1 here and 2 on secondaryCounter.
     */
    val primaryCounter: MarkerCounter = MarkerCounter(0)
    val secondaryCounter: MarkerCounter = MarkerCounter(1)
    var attempt: Int = 0
    val stats: SyncState = SyncState()
    var enabled: Boolean = true
    var mode: UriComponent = UriComponent.DEFAULT
    var lastStatus: TriState = TriState.NONE
    var prevStatus: TriState = TriState.NONE
    var status: TriState = TriState.NONE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is RequestAttachInfo)
            return targetIp == other.targetIp
        return false
    }

    override fun hashCode(): Int {
        return targetIp?.hashCode() ?: 0
    }
}
