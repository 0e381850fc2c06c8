package playback.audio.ui

import com.renlano.base.utils.DebugUtil
import app.player.PlaybackPositionListener
import kotlin.math.min

internal class PlaybackTimerListener(
    private val fragment: AudioPlaybackFragment,
) : PlaybackPositionListener {

    /**
     * Runs only while needSyncRulerView is false; jumps below set it, so ticks pause until
     * CurrentTimeListener clears it.
     */
    override fun onPositionChanged(time: Long) {
        if (!fragment.mViewModel.needSyncRulerView) {
            DebugUtil.d(
                "PlaybackAudioFragment",
                "refreshTimerTick: newTime = " + time + ", needSyncRulerView = true"
            )
            // The ruler is clamped to duration; the time set below is not.
            val min = min(time, fragment.mViewModel.playerController.getDuration())
            fragment.binding?.waveRecyclerView?.refreshTime(min)
            val viewModel = fragment.mViewModel
            // Jump over muted parts or to the end of the fake wave, otherwise follow the timer
            val nextMuteOffset = (viewModel.getMuteDataManager()?.nextMutePosition ?: -1L) - time
            var isJumped = true
            // A mute 1 to 500 ms ahead is left for a later tick, e.g. time 10000 and
            // nextMutePosition 10300 give 300, so no jump.
            if (nextMuteOffset in 1L..500L) {
                DebugUtil.d(
                    "PlaybackActivityViewModel",
                    "checkMuteData: curTime=" + time + ", nextMutePosition=" +
                        viewModel.getMuteDataManager()?.nextMutePosition
                )
                isJumped = false
            } else {
                // Positions at or behind the current time, or over 500 ms ahead, are dropped.
                viewModel.getMuteDataManager()?.nextMutePosition = -1L
                if (viewModel.getMuteDataManager()?.muteEnable?.value == true) {
                    val playerDuration = viewModel.playerController.playerDuration
                    // Beyond a non-negative playerDuration only the fake wave remains, so jump to
                    // duration.
                    if (playerDuration >= 0L && time >= playerDuration) {
                        DebugUtil.d(
                            "PlaybackActivityViewModel",
                            "checkMuteData: in fake wave, curTime=" + time + ", playerDuration=" + playerDuration
                        )
                        viewModel.needSyncRulerView = true
                        val controller = viewModel.playerController
                        controller.setCurrentTime(controller.getDuration())
                    } else {
                        val seekTime = viewModel.getMuteDataManager()?.getSeekTimeAfterJumpMute(time) ?: -1L
                        if (seekTime >= 0L) {
                            viewModel.needSyncRulerView = true
                            viewModel.playerController.seekTime(seekTime)
                        } else {
                            isJumped = false
                        }
                    }
                } else {
                    isJumped = false
                }
            }
            if (!isJumped) {
                viewModel.needSyncRulerView = false
                viewModel.playerController.setCurrentTime(time)
            }
        }
    }
}
