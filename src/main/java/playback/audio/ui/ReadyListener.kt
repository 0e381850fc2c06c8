package playback.audio.ui

internal class ReadyListener(
    private val fragment: AudioPlaybackFragment,
) : (Boolean) -> Unit {

    override fun invoke(isReady: Boolean) {
        if (isReady) {
            fragment.binding?.waveRecyclerView?.setIsCanScrollTimeRuler(true)
            fragment.binding?.waveRecyclerView?.run {
                this.setSoundFile(fragment.mViewModel.soundFile)
                this.setTotalTime(fragment.mViewModel.playerController.getDuration())
                this.setSelectTime(fragment.mViewModel.playerController.currentPosition())
                // Redrawn last, after sound file, total time and selection are in place; false
                // input does nothing.
                this.refreshWave()
            }
        }
    }
}
