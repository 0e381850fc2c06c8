/*
 * Sets the label and busy state of both summary buttons, the full one and the compact one, from a
 * summary state.
 */
package playback

import com.renlano.base.BaseApplication
import com.renlano.common.R

/**
 * 摘要按钮文本更新器
 */
class SummaryButtonTextUpdater(private val fragment: PlaybackFragment) : (Int?) -> Unit {
    override fun invoke(state: Int?) {
        val context = BaseApplication.getAppContext()
        // 2 shows the view-summary text, idle; 1 shows the generating text with a loading
        // indicator; every other value, null included, shows the generate-summary text, idle. Both
        // buttons always get the same text and state.
        when (state) {
            // 可查看摘要
            2 -> {
                val text = context.resources.getString(
                    R.string.view_summary
                )
                fragment.bottomButtonBinding.summaryButton.setBottomText(text)
                fragment.bottomButtonBinding.summaryButtonCompact.setBottomText(text)
                fragment.bottomButtonBinding.summaryButton.showIdle()
                fragment.bottomButtonBinding.summaryButtonCompact.showIdle()
            }

            // 摘要生成中
            1 -> {
                val text = context.resources.getString(
                    R.string.summary_generating
                )
                fragment.bottomButtonBinding.summaryButton.setBottomText(text)
                fragment.bottomButtonBinding.summaryButtonCompact.setBottomText(text)
                fragment.bottomButtonBinding.summaryButton.showLoading()
                fragment.bottomButtonBinding.summaryButtonCompact.showLoading()
            }

            else -> {
                val text = context.resources.getString(
                    R.string.generate_summary
                )
                fragment.bottomButtonBinding.summaryButton.setBottomText(text)
                fragment.bottomButtonBinding.summaryButtonCompact.setBottomText(text)
                fragment.bottomButtonBinding.summaryButton.showIdle()
                fragment.bottomButtonBinding.summaryButtonCompact.showIdle()
            }
        }
    }
}
