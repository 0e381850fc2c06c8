/*
 * Reacts to window type changes. It records whether the window is large, refreshes the navigation
 * icon and the circle button, and replays the current play state into the seek bar. It then
 * adjusts the toolbar guideline and the size of the bottom button.
 */
package playback

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.renlano.base.utils.WindowType
import com.renlano.common.R

internal class PlaybackWindowTypeObserver(private val fragment: PlaybackFragment) : (WindowType) -> Unit {
    override fun invoke(type: WindowType) {
        fragment.viewModel?.isLargeWindow?.setValue(type == WindowType.LARGE)
        fragment.updateNavigationIcon()
        val circleButton = fragment.binding.toolbarBinding.circleButton
        circleButton.setWindowType(type)
        val hSeekBar = fragment.seekBar
        val value = fragment.viewModel?.playerController?.playStateLiveData?.getValue()

        // When there is no play state yet, -1 is passed.
        hSeekBar.onChanged(value ?: -1)

        fragment.apply {
            val isLarge = type == WindowType.LARGE
            val layoutParams = binding.toolbarBinding.guideline.layoutParams as ConstraintLayout.LayoutParams
            val guidePercent = layoutParams.guidePercent
            // Large windows put the guideline at 0.5 and other windows at 0.0, and it is only set
            // when the current percent differs.
            if (isLarge && guidePercent != 0.5f) {
                binding.toolbarBinding.guideline.setGuidelinePercent(0.5f)
            } else if (!isLarge && guidePercent != 0.0f) {
                binding.toolbarBinding.guideline.setGuidelinePercent(0.0f)
            }
        }
        val bottomView = fragment.binding.toolbarBinding.bottomView
        val layoutParams = bottomView.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is read again from resources on each call, so it follows the current
        // configuration.
        layoutParams.bottomMargin = bottomView.resources.getDimension(R.dimen.circle_playback_button_margin_bottom).toInt()
        val i = bottomView.resources.getDimension(R.dimen.circle_record_button_diam).toInt()
        // The size and circle radius change only when the diameter resource differs from the
        // current width.
        if (layoutParams.width != i) {
            layoutParams.width = i
            layoutParams.height = i
            fragment.binding.toolbarBinding.circleButton.refreshCircleRadius(bottomView.resources.getDimension(R.dimen.circle_record_button_radius))
        }
        bottomView.setLayoutParams(layoutParams)
    }
}
