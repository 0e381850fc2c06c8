/*
 * Turns seek bar drags into player seeks. Starting a drag pauses a playing player, and each move
 * made by the user seeks live. Releasing the thumb seeks to the final position and lets the
 * controller resume.
 */
package playback

import com.garberex.appcompat.seekbar.COUISeekBar

internal class PlaybackSeekBarListener(
    private val fragment: PlaybackFragment,
    private val seekBar: COUISeekBar
) : COUISeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            fragment.viewModel?.apply {
                // Progress is in thousandths of the duration
                val seekPos = playerController.getDuration() * progress / 1000
                isSeek = true
                playerController.seekTo(seekPos)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
        fragment.apply {
            viewModel?.apply {
                playerController.startSeek()
                if (playerController.isPlaying()) {
                    // Only a playing player is paused here, and only then is the audio fragment
                    // notified.
                    playerController.pauseForSeek()
                    audioFragment?.onPlayPausedBySeek()
                }
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
        fragment.apply {
            viewModel?.apply {
                playerController.stopSeek()
                // The progress is read from the stored seek bar rather than from the callback
                // argument, which may be null.
                val progress = this@PlaybackSeekBarListener.seekBar.progress.toLong()
                val seekTime = playerController.getDuration() * progress / 1000
                seekToTime(seekTime)
                playerController.resumeAfterSeek()
            }
        }
    }
}
