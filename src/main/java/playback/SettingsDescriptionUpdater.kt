/*
 * Refreshes the play-setting icon and its spoken title, then sends an empty message to the edit
 * player's work handler; the setting value itself is not read.
 */
package playback

import com.renlano.common.R

/**
 * 播放设置描述更新器
 */
class SettingsDescriptionUpdater(private val fragment: PlaybackFragment) : (Int?) -> Unit {
    override fun invoke(setting: Int?) {
        fragment.updatePlaySettingIcon()
        fragment.binding.run {
            buttonPanel.imgSpeed.contentDescription =
                fragment.getString(R.string.play_setting_title)
        }
        fragment.viewModel?.editPlayer?.workHandler?.sendEmptyMessage(9)
    }
}
