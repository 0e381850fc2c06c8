package playback.audio.ui

import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils

internal class CurrentTimeListener(
    private val fragment: AudioPlaybackFragment,
) : (Long) -> Unit {
    /**
     * The text updates on every value; the ruler only follows after a jump.
     */
    override fun invoke(currentTime: Long) {
        fragment.binding?.currentTimeText?.run {
            contentDescription =
                TimeUtils.getContentDescriptionForTimeDuration(currentTime)
            text = currentTime.currentInMsFormatTimeExclusive(
                    fragment.mViewModel.playerController.getDuration()
            )
        }

        val seekToTime = currentTime
        // The flag is cleared only inside run, so with no wave view it stays set and
        // PlaybackTimerListener keeps skipping ticks.
        if (fragment.mViewModel.needSyncRulerView) {
            fragment.binding?.waveRecyclerView?.run {
                fragment.mViewModel.needSyncRulerView = false
                setSelectTime(seekToTime)
            }
            DebugUtil.d(
                "PlaybackAudioFragment",
                "refreshWaveInfo: seekToTime = $seekToTime, needSyncRulerView = true"
            )
        }
    }
}
