/*
 * A forced flag counts as playing; otherwise the player's own playing flag decides.
 */
package playback

/**
 * 播放状态选择器
 */
object PlayingStateSelector : (PlaybackActivityViewModel.PlayerFlags) -> Boolean {
    override fun invoke(flag: PlaybackActivityViewModel.PlayerFlags): Boolean {
        return if (flag.isForced) true else flag.isPlaying
    }
}
