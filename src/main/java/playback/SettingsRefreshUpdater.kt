/*
 * Any change of the mute flag just recomputes the play-setting icon.
 */
package playback

/**
 * 设置刷新更新器
 */
class SettingsRefreshUpdater(private val fragment: PlaybackFragment) : (Boolean?) -> Unit {
    override fun invoke(x: Boolean?) {
        fragment.updatePlaySettingIcon()
    }
}
