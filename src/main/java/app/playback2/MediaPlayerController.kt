/*
 * Wraps a single, lazily created MediaPlayer and reports its events to a MediaPlayerCallback. uri
 * must be set first: prepareToPlay resets and configures the player, prepares it, reports the
 * duration and seeks. startToPlay then takes audio focus and starts, while pausePlay and
 * continuePlay toggle playback. releasePlay stops the player, drops it and gives up focus, and it
 * runs on completion as well as after an error. playbackSpeed is remembered and reapplied at every
 * prepare, and losing audio focus pauses playback.
 */
package app.playback2

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import util.Logger2

class MediaPlayerController(val listener: MediaPlayerCallback?)
    : MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener {
    var player: MediaPlayer? = null
    var uri: Uri? = null
    var audioManager: AudioManager? = null
    var playbackSpeed = 1f
    var streamType = AudioManager.STREAM_MUSIC
    /**
     * Takes the listener's progress value when a listener exists, otherwise keeps streamType, and
     * stores the result; prepareToPlay and requestAudioFocus both read the stream type through
     * here.
     */
    fun getAudioStreamType(): Int {
        streamType = listener?.progress ?: streamType
        return streamType
    }

    /**
     * The stream type the listener asks for now, without storing it.
     */
    fun resolveAudioStreamType(): Int = listener?.progress ?: streamType

    /**
     * Prepares the player at the given position without starting it.
     */
    fun prepareAt(currentTime: Long): Boolean = prepareToPlay(currentTime)

    /**
     * After a successful prepare, this blocks the calling thread for delayTime milliseconds before
     * starting; an interrupt only ends the wait early. Nothing starts if prepareToPlay returns
     * false.
     */
    fun startToPlay(currentTime: Long, delayTime: Long) {
        if (prepareToPlay(currentTime)) {
            if (delayTime > 0) {
                try {
                    Thread.sleep(delayTime)
                } catch (e: InterruptedException) {
                    //ignore
                }
            }
            DebugUtil.i(TAG, "startToPlay")
            requestAudioFocus()
            // Any failure from here on reaches the listener as onStateChanged(Int.MAX_VALUE)
            // through reportPlayError.
            try {
                disableSpeakerphone()
                player!!.start()
                listener?.onProgress(2)
                player!!.setVolume(1f, 1f)
                listener?.onPlayAction("play")
                DebugUtil.i(TAG, "startToPlay end")
            } catch (exception: Exception) {
                DebugUtil.w(TAG, "startToPlay error: $exception")
                reportPlayError(this)
            }
        }
    }

    private fun reportPlayError(mediaPlayerController: MediaPlayerController) {
        mediaPlayerController.listener?.onStateChanged(Int.MAX_VALUE)
    }

    /**
     * Returns true only when the player was not playing, uri was set and every step succeeded; if
     * already playing it returns false and leaves the player as it is.
     */
    fun prepareToPlay(currentTime: Long): Boolean {
        var result = false
        if (isPlaying()) {
            DebugUtil.w(TAG, "prepareToPlay isPlaying, no need to prepare")
        } else if (uri == null) {
            DebugUtil.w(TAG, "prepareToPlay uri = null")
        } else {
            if (player == null) {
                DebugUtil.i(TAG, "initMediaPlayer")
                player = MediaPlayer()
                player!!.setOnErrorListener(this)
                player!!.setOnCompletionListener(this)
            }
            try {
                val oldTime = System.currentTimeMillis()
                // reset puts a reused player back into its idle state so a new data source can be
                // set.
                player!!.reset()
                DebugUtil.i(TAG, "setDataSource uri: $uri")
                player!!.setAudioStreamType(getAudioStreamType())
                player!!.setDataSource(BaseApplication.getAppContext(), uri!!)
                // Errors inside changePlaybackSpeed are logged there and do not stop preparation.
                changePlaybackSpeed(playbackSpeed, false)
                player!!.prepare()
                if (listener != null) {
                    listener.onDuration(player!!.duration)
                }
                DebugUtil.d(TAG, "prepareToPlay player seek to = $currentTime")
                // A negative currentTime skips the seek, so playback starts at 0; 5000 seeks to
                // five seconds.
                if (currentTime >= 0) {
                    player!!.seekTo(currentTime.toInt())
                }
                listener?.onPlayAction("prepare")
                DebugUtil.i(TAG, "get Duration time is : " + player!!.duration.toLong()
                        + ", mPlayer prepared delta time is : " + (System.currentTimeMillis() - oldTime))
                result = true
            } catch (exception: Exception) {
                DebugUtil.w(TAG, "start play error: $exception")
                reportPlayError(this)
            }
        }
        return result
    }

    /**
     * Audio focus is given up on pause and asked for again by continuePlay.
     */
    fun pausePlay() {
        if (!isPlaying()) {
            DebugUtil.i(TAG, "player is not playing no need pause")
            return
        }
        try {
            DebugUtil.i(TAG, "pausePlayer")
            player!!.pause()
            listener?.onProgress(3)
            audioManager?.abandonAudioFocus(this)
            listener?.onPlayAction("pause")
        } catch (exception: Exception) {
            DebugUtil.w(TAG, "pausePlay error is $exception")
        }
    }

    fun continuePlay() {
        try {
            requestAudioFocus()
            disableSpeakerphone()
            player!!.start()
            listener?.onProgress(2)
            player!!.setOnCompletionListener(this)
            player!!.setVolume(1f, 1f)
            listener?.onPlayAction("continue")
        } catch (exception: Exception) {
            DebugUtil.w(TAG, "continuePlay error is $exception")
        }
    }

    /**
     * Setting playback params can start a player that is not playing. With keepPaused, the volume
     * is muted first and the player is paused again afterwards, so the speed changes silently; the
     * next start or continue sets the volume back to 1. With player null, only the speed is
     * remembered, for the next prepare.
     */
    fun changePlaybackSpeed(playbackSpeed: Float, keepPaused: Boolean) {
        this.playbackSpeed = playbackSpeed
        if (player == null) {
            return
        }
        try {
            val isPlaying = player!!.isPlaying
            if (!isPlaying && keepPaused) {
                player!!.setVolume(0f, 0f)
            } else {
                player!!.setVolume(1f, 1f)
            }
            val playbackParams = player!!.playbackParams
            player!!.setPlaybackParams(playbackParams.setSpeed(playbackSpeed))
            if (!isPlaying && keepPaused) {
                player!!.pause()
            }
        } catch (exp: Throwable) {
            DebugUtil.w(TAG, "changePlayerSpeed error: $exp")
        }
    }

    /**
     * The inner try lets release run even when stop throws, and finally clears player so the next
     * prepare creates a new one; focus is abandoned in every case.
     */
    fun releasePlay() {
        DebugUtil.d(TAG, "releasePlay ")
        try {
            try {
                player?.stop()
            } catch (exception: Exception) {
                DebugUtil.w(TAG, "releasePlay stop error: $exception")
            }
            player?.release()
            listener?.onPlayAction("release")
        } catch (exception: Exception) {
            DebugUtil.w(TAG, "releasePlay error: $exception")
        } finally {
            player = null
        }
        audioManager?.abandonAudioFocus(this)
    }

    /**
     * Completion releases the player, so playing again goes through prepareToPlay.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        DebugUtil.d(TAG, "onCompletion ACTION_COMPLETE")
        listener?.onPlayAction("complete")
        releasePlay()
    }

    /**
     * Calls on a player in a bad state can throw; these are logged and counted as not playing.
     */
    fun isPlaying(): Boolean {
        var isPlaying = false
        try {
            if (player != null && player!!.isPlaying) {
                isPlaying = true
            }
        } catch (exception: Exception) {
            DebugUtil.w(TAG, "isPlaying: $exception")
        }
        return isPlaying
    }

    /**
     * Returns 0 when there is no player or reading the position fails.
     */
    fun getProgress(): Long {
        var result: Long = 0
        try {
            if (player != null) {
                result = player!!.currentPosition.toLong()
            }
        } catch (exception: Exception) {
            DebugUtil.w(TAG, "getCurrentPosition: $exception")
        }
        return result
    }

    fun seekTime(progress: Long) {
        try {
            DebugUtil.d(TAG, "seekTime: $progress")
            player?.seekTo(progress.toInt())
        } catch (exception: Exception) {
            DebugUtil.w(TAG, "seekTime: $exception")
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        Logger2.logWithValue("focusChange", focusChange, TAG)
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> Logger2.logWithValue("focus changed: ", focusChange, TAG)
            // Permanent and transient loss both pause; other changes, gain included, are only
            // logged and never resume playback.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                DebugUtil.i(TAG, "audio focus changed play to pause!")
                pausePlay()
            }
            else -> Logger2.logWithValue("focus changed: ", focusChange, TAG)
        }
    }

    /**
     * The AudioManager is fetched on the first request; before that, disableSpeakerphone and the
     * abandon calls do nothing.
     */
    fun requestAudioFocus() {
        if (audioManager == null) {
            DebugUtil.i(TAG, "initAudioManager")
            audioManager = BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        val audioStreamType = getAudioStreamType()
        Logger2.logWithValue("requestAudioFocus: audioStreamType = ", audioStreamType, TAG)
        audioManager?.requestAudioFocus(this, audioStreamType, AudioManager.AUDIOFOCUS_GAIN)
    }

    fun disableSpeakerphone() {
        audioManager?.let {
            if (it.isSpeakerphoneOn) {
                it.isSpeakerphoneOn = false
            }
        }
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, so an error reports extra to the
     * listener, then sends "complete" and releases the player.
     */
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        listener?.onStateChanged(extra)
        return false
    }

    companion object {
        private const val TAG = "MediaPlayerController"
    }

}
