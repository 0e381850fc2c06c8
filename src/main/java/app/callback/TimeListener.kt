package app.callback

/**
 * Play progress and seeks arrive through separate callbacks, both as Long times; so do the moves
 * of a range's start and end.
 */
interface TimeListener {
    fun onPlayTime(time: Long) {}
    fun onSeekTime(time: Long) {}
    fun onStartTimeChange(newValue: Long) {}
    fun onEndTimeChange(newValue: Long) {}
}
