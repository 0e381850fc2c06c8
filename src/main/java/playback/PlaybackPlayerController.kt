/*
 * Player controller that extends the edit controller for playback. It stops the timer whenever the
 * player leaves a playing state, before the base class handles that state. It records play state
 * "2" on start and "3" on pause, each after the base handling.
 */
package playback

import app.player.EditPlayerController
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.buryingpoint.BuryingPoint

class PlaybackPlayerController(callback: PlayerHelperBasicCallback) :
    EditPlayerController(callback) {
    private val controllerName = "PlaybackPlayerController"

    override fun onPlayStateChanged(state: Int) {
        if (!isPlayingState(state)) {
            stopTimer()
        }
        super.onPlayStateChanged(state)
    }

    override fun onPlayStarted() {
        super.onPlayStarted()
        BuryingPoint.addRecordPlayState("2")
    }

    override fun onPlayPaused() {
        super.onPlayPaused()
        BuryingPoint.addRecordPlayState("3")
    }

    override fun getControllerName(): String {
        return controllerName
    }
}
