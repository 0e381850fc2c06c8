package browsefile.animation

/**
 * Receives drag events from the play-info seek bar; positions share totalDuration's unit.
 */
interface PlayInfoSeekCallback {
    /**
     * @param isTracking Whether the user is currently tracking.
     */
    fun onTrackingChanged(isTracking: Boolean)
    fun onSeekStart()

    /**
     * @param pos The position to seek to.
     */
    fun onSeekTo(pos: Long)
    fun isSeekEnabled(): Boolean
}
