/*
 * Plays one list recording at a time through MediaPlayerController. The callback turns player
 * events into playerState values, and on completion it also moves progress to the item's duration.
 * play either resumes the current item or releases the old player, then points the controller at
 * the new item's content URI and starts from zero. currentItem records which row owns the player,
 * and release clears it along with the state. The callbacks and seekTo set LiveData directly,
 * while release posts its state.
 */
package app.tips

import android.media.AudioManager
import android.media.MediaPlayer
import app.playback2.MediaPlayerCallback
import app.playback2.MediaPlayerController
import androidx.lifecycle.MutableLiveData
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil

/**
 * Plays one recording of the list in place (the row's play area). State: -1 no player, 0 idle,
 * 1 playing, 2 paused, 3 completed.
 */
class PlayerController {
    private val mediaPlayerController = MediaPlayerController(object : MediaPlayerCallback {
        override val progress: Int = AudioManager.STREAM_MUSIC

        override fun onProgress(state: Int) {
            // A callback state of 2 maps to STATE_PLAYING, and every other value maps to
            // STATE_PAUSED.
            playerState.value = if (state == 2) STATE_PLAYING else STATE_PAUSED
        }

        override fun onDuration(duration: Int) {}

        override fun onPlayAction(action: String) {
            if (action == "complete") {
                playerState.value = STATE_COMPLETED
                // Progress is set to the full duration so a finished row's bar ends at its length.
                currentItem?.let { this@PlayerController.progress.value = it.duration() }
            }
        }

        override fun onStateChanged(errorCode: Int) {
            DebugUtil.e(TAG, "play error $errorCode")
            // Any reported error releases the player, which clears currentItem and returns the
            // state to STATE_NONE.
            release()
        }
    })

    val player: MediaPlayer?
        get() = mediaPlayerController.player
    var currentItem: RecordDragStates? = null
        private set
    /** Whether a record opened from the list starts playing by itself. */
    var isAutoPlay = false
    val playerState = MutableLiveData(STATE_NONE)
    val progress = MutableLiveData(0L)

    val currentPlayerTime: Long
        get() = mediaPlayerController.getProgress()

    fun getPlayerState(): Int = playerState.value ?: STATE_NONE

    fun currentRecord(): RecordDragStates? = currentItem

    fun playIndex(): Int? = currentItem?.groupKey

    fun isPlaying(): Boolean = getPlayerState() == STATE_PLAYING

    /** Starts the row's recording, or resumes it when it is the current one and paused. */
    fun play(item: RecordDragStates) {
        // For the same mediaId with a live player, a paused or completed item resumes, and one
        // already playing is left alone.
        if (player != null && currentItem?.mediaId == item.mediaId) {
            if (!isPlaying()) {
                mediaPlayerController.continuePlay()
            }
            return
        }
        // The previous recording is released first so only one player exists.
        release()
        currentItem = item
        mediaPlayerController.uri = item.contentUri()
        mediaPlayerController.startToPlay(0L, 0L)
    }

    fun pause() {
        if (isPlaying()) {
            mediaPlayerController.pausePlay()
        }
    }

    fun seekTo(timeMs: Long) {
        mediaPlayerController.seekTime(timeMs)
        // Progress is updated right away so the bar does not wait for the next player update.
        progress.value = timeMs
    }

    fun release() {
        mediaPlayerController.releasePlay()
        currentItem = null
        // The state is posted, so observers see STATE_NONE only after the post is delivered, while
        // currentItem is already null.
        playerState.postValueSafe(STATE_NONE)
    }

    companion object {
        private const val TAG = "PlayerController"
        const val STATE_NONE = -1
        const val STATE_IDLE = 0
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
        const val STATE_COMPLETED = 3
    }
}
