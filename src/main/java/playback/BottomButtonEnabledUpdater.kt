/*
 * Enables or disables the bottom bar's left and right buttons together from one flag.
 */
package playback

/**
 * 底部按钮启用状态更新器
 */
class BottomButtonEnabledUpdater(private val fragment: PlaybackFragment) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        fragment.bottomButtonBinding.run {
            leftButton.isEnabled = enabled
            rightButton.isEnabled = enabled
        }
    }
}
