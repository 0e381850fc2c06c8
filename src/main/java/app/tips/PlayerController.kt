package app.tips

import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil

/**
 * Plays one recording of the list in place (the row's play area). State: -1 no player, 0 idle,
 * 1 playing, 2 paused, 3 completed.
 */
class PlayerController {
    var player: MediaPlayer? = null
        private set
    var currentItem: RecordDragStates? = null
        private set
    /** Whether a record opened from the list starts playing by itself. */
    var isAutoPlay = false
    val playerState = MutableLiveData(STATE_NONE)
    val progress = MutableLiveData(0L)

    val currentPlayerTime: Long
        get() = try {
            player?.currentPosition?.toLong() ?: 0L
        } catch (e: IllegalStateException) {
            0L
        }

    fun getPlayerState(): Int = playerState.value ?: STATE_NONE

    fun currentRecord(): RecordDragStates? = currentItem

    fun playIndex(): Int? = currentItem?.groupKey

    fun isPlaying(): Boolean = getPlayerState() == STATE_PLAYING

    /** Starts the row's recording, or resumes it when it is the current one and paused. */
    fun play(item: RecordDragStates) {
        val current = player
        if (current != null && currentItem?.mediaId == item.mediaId) {
            if (!isPlaying()) {
                current.start()
                playerState.value = STATE_PLAYING
            }
            return
        }
        release()
        try {
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(BaseApplication.getAppContext(), item.contentUri())
            mediaPlayer.setOnCompletionListener {
                playerState.value = STATE_COMPLETED
                progress.value = item.duration()
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
            currentItem = item
            playerState.value = STATE_PLAYING
        } catch (e: Exception) {
            DebugUtil.e(TAG, "play error", e)
            release()
        }
    }

    fun pause() {
        if (isPlaying()) {
            player?.pause()
            playerState.value = STATE_PAUSED
        }
    }

    fun seekTo(timeMs: Long) {
        try {
            player?.seekTo(timeMs.toInt())
            progress.value = timeMs
        } catch (e: IllegalStateException) {
            DebugUtil.e(TAG, "seekTo error", e)
        }
    }

    fun release() {
        player?.let {
            try {
                it.stop()
            } catch (ignored: IllegalStateException) {
            }
            it.release()
        }
        player = null
        currentItem = null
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
