package app.callback

/**
 * Play progress and seeks arrive through separate callbacks, both as Long times.
 */
interface TimeListener {
    fun onPlayTime(time: Long)
    fun onSeekTime(time: Long)
}
