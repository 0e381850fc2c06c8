/*
 * Player controller for the edit screen, built on BasePlayerController. The prepare, continue and
 * seek callbacks all report the position through postPosition, which feeds positionLiveData and
 * lastPosition. It also pauses on noisy output, stops and shows a toast on errors that cannot be
 * ignored, and logs play and pause to the cutting statistics.
 */
package app.edit

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import listener.PlayerEventListener
import player.BasePlayerController

class EditPlayerController(playerHelperBasicCallback: PlayerHelperBasicCallback?) : BasePlayerController(playerHelperBasicCallback), PlayerEventListener {
    override fun getTag(): String {
        return TAG
    }

    var positionLiveData = MutableLiveData<Long>()

    fun applyClipUri(clipUri: Uri?): Boolean {
        playerHelper?.uri = clipUri
        // Returns true only when prepareToPlay returns true; with no playerHelper the result is
        // false.
        return playerHelper?.prepareToPlay(getPrepareParams()) == true
    }
    private var skipInitialZero = true

    fun postPosition(position: Long) {
        // Only the first 0 is swallowed, and only a 0 clears the flag; earlier non-zero positions
        // pass through and leave it set.
        if (skipInitialZero && position == 0L) {
            skipInitialZero = false
            return
        }

        positionLiveData.postValueSafe(position)
        // lastPosition changes only when a position is actually posted.
        lastPosition = position

    }

    override fun getPlayerType(): Int {
        return 3
    }

    override fun onError(errorCode: Int) {
        // Ignorable errors skip both the stop and the toast, but the base handler runs for every
        // error.
        if (!isIgnorableError(errorCode)) {
            stopPlay()
            val context = BaseApplication.getAppContext()
            ToastManager.showShortToast(context, context.getString(com.renlano.common.R.string.player_error))
        }
        super.onError(errorCode)
    }

    override fun onCustomAction(action: String?) {
        if ("prepare" == action) {
            postPosition(currentTimeMillis.getValueWithDefault())
        } else if ("continue" == action) {
            postPosition(currentTimeMillis.getValueWithDefault())
        } else {
            super.onCustomAction(action)
        }
    }



    var lastPosition = 0L
    override fun onBluetoothStatus(status: Int) {
        DebugUtil.i(TAG, "doWithBlueTooth, status: $status")
    }

    override fun onNoisy() {
        DebugUtil.i(TAG, " doWithReceiveNoisy! ")
        // Noisy output pauses playback, while Bluetooth and wired changes are only logged.
        pausePlay()
    }

    override fun onWiredStatus(state: Int) {
        DebugUtil.i(TAG, "doWithWired, state: $state")
    }
    override fun onPauseTrack() {
        super.onPauseTrack()
        // Pause is logged as "0" and play as "1".
        CuttingStaticsUtil.addCutTrimPlayPause("0")

    }

    override fun onPlayTrack() {
        super.onPlayTrack()
        CuttingStaticsUtil.addCutTrimPlayPause("1")
    }

    override fun onSeekTo(position: Long, fromSeekBar: Boolean) {
        super.onSeekTo(position, fromSeekBar)
        // The position is posted after the base seek has run.
        postPosition(position)
    }

    /**
     * 1 while the user scrubs the wave, -1 otherwise.
     */
    var scrubMode = -1

    /**
     * Plays from the chosen uri; with reset the old source is released and the position starts at 0.
     */
    fun setPlayUri(uri: Uri?, reset: Boolean) {
        if (reset) {
            setSource(uri)
        } else {
            setPlayUri(uri)
        }
    }

    /**
     * Shows the time without moving the player; [playFrom] moves the player there.
     */
    fun setPosition(time: Long) {
        // Only the shown time changes; the player itself is not moved.
        setLive(currentTimeMillis, time)
    }

    fun beginDrag() {
        dragged = true
    }

    fun pausePlayback() {
        if (isPlaying()) {
            pausePlay()
        }
    }

    fun stopTrackingTouch() {
        stopSeek()
    }

    /**
     * Moves the player to the shown time and plays on from there.
     */
    fun playFrom(reason: String) {
        DebugUtil.i(TAG, "playFrom $reason at ${getCurrentTime()}")
        // The seek is skipped when no player exists yet. Playback then resumes if it was stopped,
        // or only the timer restarts if it was already playing.
        if (playerHelper.player != null) {
            playerHelper.seekTime(getCurrentTime())
        }
        if (!isPlaying()) {
            resumePlay()
        } else {
            startTimer()
        }
    }

    companion object {
        private const val TAG = "EditPlayerController"
    }

}
