/*
 * Toggles the trim button from the received MIME type. A listed type enables the button at full
 * opacity, while null or any other value disables it and dims it to 0.15 alpha.
 */
package playback

internal class SearchTextListener(
    private val fragment: PlaybackFragment
) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        // 仅以下音频格式时启用按钮
        if (!arrayOf("audio/mpeg", "audio/amr", "audio/amr-wb", "audio/3gpp").plus(
                        "audio/aac"
                    ).plus("audio/aac-adts").plus("audio/x-wav").contains(p1)
        ) {
            fragment.binding.buttonPanel.imgTrim.isEnabled = false
            fragment.binding.buttonPanel.imgTrim.alpha = 0.15f
        } else {
            fragment.binding.buttonPanel.imgTrim.isEnabled = true
            fragment.binding.buttonPanel.imgTrim.alpha = 1f
        }
    }
}
