package app.playback2

/**
 * Listener of [MediaPlayerController]. progress is the audio stream type the host wants the player
 * to use; onProgress reports the play state (2 playing, 3 paused), onPlayAction names what just
 * happened ("prepare", "play", "pause", "continue", "complete", "release", "replay_start",
 * "replay_end"), onStateChanged reports an error code.
 */
interface MediaPlayerCallback {
    val progress: Int

    fun onProgress(state: Int)

    fun onDuration(duration: Int)

    fun onPlayAction(action: String)

    fun onStateChanged(errorCode: Int)
}
