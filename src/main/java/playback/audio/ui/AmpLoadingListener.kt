package playback.audio.ui

import com.renlano.base.utils.DebugUtil

internal class AmpLoadingListener(
    private val fragment: AudioPlaybackFragment,
) : (Boolean) -> Unit {

    /**
     * Only true is handled; false leaves the ruler and wave untouched.
     */
    override fun invoke(it: Boolean) {
        if (it) {
            fragment.binding?.waveRecyclerView?.setIsCanScrollTimeRuler(true)
            val duration = fragment.mViewModel.playerController.getDuration()
            val currentPosition = fragment.mViewModel.playerController.currentPosition()
            val amplitudes = fragment.mViewModel.amplitudes.value

            // Amplitudes and total time are set before the selection so it lands within the new
            // length; amplitudes may be null.
            fragment.binding?.waveRecyclerView?.run {
                setAmplitudeList(amplitudes)
                setTotalTime(duration)
                setSelectTime(currentPosition)
            }
            DebugUtil.i(
                "PlaybackAudioFragment",
                "onAmpLoadingFinish mWaveRecyclerView set select time " + currentPosition + " + " + "duration : " + duration
            )
        }
    }
}
