/*
 * Wraps one MediaPlayerController, created with this object as its callback, and publishes
 * position, duration and play state as MutableLiveData. Player callbacks may arrive on any thread
 * and are moved to the main looper before onPlayStateChanged, onCustomAction and onError run.
 * setLive picks setValue or postValue by the same rule. While the state is playing, a 50 ms
 * main-looper timer polls the progress. A seek bar drag is expected to call startSeek,
 * pauseForSeek, stopSeek and resumeAfterSeek in that order, and subclasses hook in through the
 * open on* methods.
 */
package player

import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.player.PlaybackPositionListener
import app.playback2.MediaPlayerCallback
import app.playback2.MediaPlayerController
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PlayerHelperBasicCallback

/**
 * Drives one [MediaPlayerController] for one record and publishes its state as live data.
 * Play states: -1 init, 0 halted (stopped or completed), 1 prepared, 2 playing, 3 paused.
 * The position is polled on the main looper while playing.
 */
abstract class BasePlayerController(val playerHelperBasicCallback: PlayerHelperBasicCallback?) :
    MediaPlayerCallback {

    /**
     * Gets this controller as its callback, so player events return through onProgress,
     * onPlayAction, onStateChanged and onDuration.
     */
    val playerHelper: MediaPlayerController = MediaPlayerController(this)

    /**
     * Same object as playerHelper.
     */
    val mediaController: MediaPlayerController
        get() = playerHelper

    /**
     * Start values: position 0, duration 0, state -1 (init).
     */
    val currentTimeMillis = MutableLiveData(0L)
    val durationLiveData = MutableLiveData(0L)
    val playerState = MutableLiveData(-1)
    /**
     * 1 at the default speed, 2 at any other.
     */
    val playSettingState = MutableLiveData(1)
    /**
     * This class only sets the start values of playSettingState and speedIndex.
     */
    val speedIndex = MutableLiveData(DEFAULT_SPEED_INDEX)

    /**
     * These aliases return the same live data objects, so observers of either name see the same
     * values.
     */
    val positionState: MutableLiveData<Long>
        get() = currentTimeMillis
    val playState: MutableLiveData<Int>
        get() = playerState
    val playSpeedIndex: MutableLiveData<Int>
        get() = speedIndex
    /**
     * -1 while playerState has no value.
     */
    val state: Int
        get() = playerState.value ?: -1

    /**
     * -1 means none; cleanUp resets it.
     */
    var pendingPosition = -1L

    /**
     * True while the player plays; follows [playerState].
     */
    val playingState = MutableLiveData(false)

    /**
     * Gets every position tick while playing; without one the ticks go straight to
     * [currentTimeMillis].
     */
    var positionListener: PlaybackPositionListener? = null

    /**
     * Set when the user dragged the wave while paused.
     */
    var dragged = false

    /**
     * seeking is set by startSeek and cleared by stopSeek; playingBeforeSeek is taken in startSeek
     * and consumed by resumeAfterSeek.
     */
    private var seeking = false
    private var playingBeforeSeek = false

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * stopTimer clears this flag as well as removing posts, so a run that starts afterwards
     * returns without reposting.
     */
    private var timerRunning = false
    private val timerRunnable = object : Runnable {
        override fun run() {
            if (!timerRunning) return
            val position = playerHelper.getProgress()
            val listener = positionListener
            // The listener takes precedence over the live data; onPositionUpdate runs in either
            // case.
            if (listener != null) {
                listener.onPositionChanged(position)
            } else {
                setLive(currentTimeMillis, position)
            }
            onPositionUpdate(position)
            // Reposts itself every 50 ms, about 20 ticks a second.
            mainHandler.postDelayed(this, TIMER_INTERVAL)
        }
    }

    open fun getTag(): String = "BasePlayerController"

    open fun getControllerName(): String = getTag()

    fun logTag(): String = getControllerName()

    open fun getPlayerType(): Int = 0

    /**
     * The position a prepare starts at.
     */
    fun getPrepareParams(): Long = currentTimeMillis.value ?: 0L

    fun setPlayUri(uri: Uri?) {
        DebugUtil.i(logTag(), "setPlayUri $uri")
        playerHelper.uri = uri
    }

    fun setSource(uri: Uri?) {
        // An equal uri is a no-op, so the current source is kept. A new one releases the player
        // and resets the position to 0 and the state to -1.
        if (uri != playerHelper.uri) {
            playerHelper.releasePlay()
            setPlayUri(uri)
            setLive(currentTimeMillis, 0L)
            setLive(playerState, -1)
        }
    }

    /**
     * The player's uri comes first, then the callback's.
     */
    fun getPlayUri(): Uri? = playerHelper.uri ?: playerHelperBasicCallback?.getPlayerUri()

    val uriString: String?
        get() = getPlayUri()?.toString()

    fun getDuration(): Long {
        val duration = durationLiveData.value ?: 0L
        // Example: before the player reports a duration the live value is 0, so the callback's
        // duration is used; with no callback the result is 0.
        return if (duration > 0) duration else playerHelperBasicCallback?.getPlayerDuration() ?: 0L
    }

    fun setDuration(duration: Long) {
        setLive(durationLiveData, duration)
    }

    fun getCurrentTime(): Long = currentTimeMillis.value ?: 0L

    fun setCurrentTime(time: Long) {
        setLive(currentTimeMillis, time)
    }

    /**
     * Duration the media player reports for the prepared source, -1 without one.
     */
    val playerDuration: Long
        get() = try {
            // No player gives -1, and so does an IllegalStateException from a player in the wrong
            // state.
            playerHelper.player?.duration?.toLong() ?: -1L
        } catch (e: IllegalStateException) {
            -1L
        }

    /**
     * Moves the media player without the seek hooks, and shows the new time.
     */
    fun seekTime(time: Long) {
        // Without a player only the shown time changes; a later playInternal starts from it.
        if (playerHelper.player != null) {
            playerHelper.seekTime(time)
        }
        // Unlike onSeekTo, onPositionUpdate is not called.
        setLive(currentTimeMillis, time)
    }

    fun startSeek() {
        seeking = true
        // Taken before pauseForSeek pauses, so resumeAfterSeek knows whether playback ran.
        playingBeforeSeek = isPlaying()
    }

    fun pauseForSeek() {
        if (isPlaying()) {
            // Goes to the helper directly, so the onPauseTrack hook does not run.
            playerHelper.pausePlay()
        }
    }

    fun stopSeek() {
        seeking = false
    }

    /**
     * Plays on after a seek bar drag if it played before.
     */
    fun resumeAfterSeek() {
        if (playingBeforeSeek) {
            // Cleared so a second call does not resume again.
            playingBeforeSeek = false
            resumePlay()
        }
    }

    fun isSeeking(): Boolean = seeking

    /**
     * The live progress when a player exists, otherwise the shown time.
     */
    fun currentPosition(): Long = if (playerHelper.player != null) playerHelper.getProgress() else getCurrentTime()

    fun isPlaying(): Boolean = playerHelper.isPlaying()

    fun isPlayingState(state: Int): Boolean = state == STATE_PLAYING

    /**
     * Toggles: pauses while playing, otherwise plays from the shown position (from 0 after the end).
     */
    fun playBtnClick() {
        if (isPlaying()) {
            pausePlay()
        } else {
            startPlayback()
        }
    }

    fun startPlayback() {
        // Resumes only a paused existing player; init, halted and prepared states start anew
        // through playInternal.
        if (playerHelper.player != null && state == STATE_PAUSE) {
            resumePlay()
        } else {
            playInternal()
        }
    }

    /**
     * Starts from arg when it is not negative, else from the shown position.
     */
    fun playInternal(arg: Long = -1L) {
        if (playerHelper.uri == null) {
            // The uri is taken from the callback the first time it is needed.
            playerHelper.uri = playerHelperBasicCallback?.getPlayerUri()
        }
        var start = if (arg >= 0) arg else getCurrentTime()
        val duration = getDuration()
        // Example: duration 60000 and shown time 60000 after completion give start 0. An unknown
        // duration of 0 never wraps.
        if (duration > 0 && start >= duration) {
            start = 0L
        }
        playerHelper.startToPlay(start, 0L)
        onPlayTrack()
    }

    fun pausePlay() {
        playerHelper.pausePlay()
        onPauseTrack()
    }

    fun pause() = pausePlay()

    fun resumePlay() {
        // With no player, resuming becomes a full start from the shown position.
        if (playerHelper.player == null) {
            playInternal()
        } else {
            playerHelper.continuePlay()
            onPlayTrack()
        }
    }

    fun seekTo(position: Long) {
        onSeekTo(position, false)
    }

    /**
     * Seeks and keeps playing if the player was playing; fromSeekBar tells who asked.
     */
    fun seekAndPlay(position: Long, fromSeekBar: Boolean) {
        onSeekTo(position, fromSeekBar)
        // Runs after the seek, so a playing player goes on from the target and a stopped one is
        // started.
        if (!isPlaying()) {
            resumePlay()
        }
    }

    open fun onSeekTo(position: Long, fromSeekBar: Boolean) {
        // Only the lower bound is clamped: -500 becomes 0, and a target past the duration passes
        // as is.
        val target = position.coerceAtLeast(0L)
        if (playerHelper.player != null) {
            playerHelper.seekTime(target)
        }
        setLive(currentTimeMillis, target)
        onPositionUpdate(target)
    }

    fun stopPlay() {
        // Stops the timer before the release, so no further tick polls the released player.
        stopTimer()
        playerHelper.releasePlay()
        // Sets halted (0) directly, so the onPlayStateChanged hooks do not run.
        setLive(playerState, STATE_HALT)
        setLive(playingState, false)
    }

    fun setPlayingState(playing: Boolean) {
        // Only playerState changes here; playingState is left as it is.
        setLive(playerState, if (playing) STATE_PLAYING else STATE_PAUSE)
    }

    /**
     * Re-publishes the real state of the player; reason is only logged.
     */
    fun setPlayState(reason: String) {
        DebugUtil.i(logTag(), "setPlayState $reason")
        // Playing gives 2; a player that exists but is not playing gives 3; with no player the
        // state is kept.
        val newState = when {
            isPlaying() -> STATE_PLAYING
            playerHelper.player != null -> STATE_PAUSE
            else -> state
        }
        setLive(playerState, newState)
    }

    open fun cleanUp() {
        stopTimer()
        playerHelper.releasePlay()
        // cleanUp leaves the live data alone; release also sets the state back to -1.
        pendingPosition = -1L
    }

    open fun release() {
        cleanUp()
        setLive(playerState, -1)
    }

    open fun onPlayTrack() {}

    open fun onPauseTrack() {}

    open fun onPlayStarted() {}

    open fun onPlayPaused() {}

    open fun onPositionUpdate(position: Long) {}

    /**
     * Called with every new play state; starts the position timer while playing.
     */
    open fun onPlayStateChanged(state: Int) {
        // Both values are published before the timer starts; playingState is true only for 2.
        setLive(playerState, state)
        setLive(playingState, state == STATE_PLAYING)
        when (state) {
            STATE_PLAYING -> {
                startTimer()
                onPlayStarted()
            }

            STATE_PAUSE -> {
                stopTimer()
                onPlayPaused()
            }

            else -> stopTimer()
        }
    }

    open fun onError(errorCode: Int) {
        // Every code is published as halted (0).
        DebugUtil.w(logTag(), "onError $errorCode")
        setLive(playerState, STATE_HALT)
    }

    /**
     * Codes that come from MediaPlayer internals and do not stop playback.
     */
    fun isIgnorableError(errorCode: Int): Boolean = errorCode == 0 || errorCode == -38

    open fun onCustomAction(action: String?) {
        // "complete" moves the position to the duration and then halts. The next playInternal sees
        // start >= duration and begins at 0. "prepare" moves to prepared (1) only from -1 or 0.
        // Other strings are ignored.
        when (action) {
            "complete" -> {
                setLive(currentTimeMillis, getDuration())
                onPlayStateChanged(STATE_HALT)
            }

            "prepare" -> if (state == -1 || state == STATE_HALT) onPlayStateChanged(STATE_PREPARED)
        }
    }

    fun startTimer() {
        // The guard keeps a second runnable out of the queue, which would double the tick rate.
        if (timerRunning) return
        timerRunning = true
        // post, not postDelayed, so the first tick comes at once.
        mainHandler.post(timerRunnable)
    }

    fun stopTimer() {
        timerRunning = false
        mainHandler.removeCallbacks(timerRunnable)
    }

    override val progress: Int
        get() = AudioManager.STREAM_MUSIC

    override fun onProgress(state: Int) {
        // Called off the main thread, the change is posted to it, so state handling and the timer
        // stay on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onPlayStateChanged(state)
        } else {
            mainHandler.post { onPlayStateChanged(state) }
        }
    }

    override fun onDuration(duration: Int) {
        // May arrive on any thread; setLive handles both cases.
        setLive(durationLiveData, duration.toLong())
    }

    override fun onPlayAction(action: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onCustomAction(action)
        } else {
            mainHandler.post { onCustomAction(action) }
        }
    }

    override fun onStateChanged(errorCode: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onError(errorCode)
        } else {
            mainHandler.post { onError(errorCode) }
        }
    }

    protected fun <T> setLive(liveData: MutableLiveData<T>, value: T) {
        // setValue on the main thread. Elsewhere postValue delivers later on the main thread,
        // keeping only the last of several values posted before delivery.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }

    companion object {
        const val STATE_HALT = 0
        const val STATE_PREPARED = 1
        const val STATE_PLAYING = 2
        const val STATE_PAUSE = 3
        const val DEFAULT_SPEED_INDEX = 1
        /**
         * Milliseconds between position polls.
         */
        private const val TIMER_INTERVAL = 50L
    }
}
