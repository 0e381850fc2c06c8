package app.player

import android.os.HandlerThread
import com.renlano.common.base.PlayerHelperBasicCallback
import player.BasePlayerController

/**
 * Player of the playback screen. Work that must not block the main thread (seek-to-play, speed
 * change, replay) goes through [workHandler], a [PlaybackMessageHandler] on its own thread.
 */
open class EditPlayerController(callback: PlayerHelperBasicCallback?) : BasePlayerController(callback) {

    private var workThread: HandlerThread? = null

    var workHandler: PlaybackMessageHandler? = null
        get() {
            if (field == null) {
                val thread = HandlerThread("PlaybackWork").apply { start() }
                workThread = thread
                field = PlaybackMessageHandler(thread.looper, this)
            }
            return field
        }
        private set

    /**
     * Stores the speed and applies it on the work thread (message 9).
     */
    fun changeSpeed(index: Int) {
        val safeIndex = index.coerceIn(0, SPEEDS.size - 1)
        setLive(speedIndex, safeIndex)
        setLive(playSettingState, if (safeIndex == DEFAULT_SPEED_INDEX) 1 else 2)
        playerHelper.playbackSpeed = SPEEDS[safeIndex]
        workHandler?.sendEmptyMessage(9)
    }

    override fun release() {
        super.release()
        workThread?.quitSafely()
        workThread = null
        workHandler = null
    }

    companion object {
        @JvmField
        val SPEEDS = floatArrayOf(0.5f, 1.0f, 1.5f, 2.0f)
    }
}
