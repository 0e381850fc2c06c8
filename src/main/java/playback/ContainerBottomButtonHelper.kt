/*
 * Lays out the bottom button row for two screens by adjusting gravity and end margins on the mark,
 * transfer-text, role and search views. Each method returns early when its anchor button is
 * hidden, then picks a case from feature flags. In some cases it derives a horizontal offset from
 * measured widths, so those offsets are meaningful only after the views have been laid out.
 */
package playback

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.playback.BottomButtonBinding
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.FunctionOption

/**
 * 底部bar位置处理类
 */
class ContainerBottomButtonHelper {

    /**
     * 播放界面，底部mark/转文本view布局
     */
    fun setPlaybackBottomViewPosition(
        bottomButtonBinding: BottomButtonBinding,
        showTransferText: Boolean
    ) {
        // 如果标记按钮隐藏,不做位置处理
        if (!bottomButtonBinding.layoutMarkListActivity.isVisible) {
            return
        }
        val isTranscriptionEnable = FunctionOption.loadSpeechToTextFeature()
        // 布局类型：5-按钮权重总数为5，4/3-按钮权重总数为4
        val layoutType = when {
            // The feature on with text shown gives 5, both off gives 3, and exactly one of them on
            // gives 4.
            isTranscriptionEnable && showTransferText -> {
                5
            }
            !isTranscriptionEnable && !showTransferText -> {
                3
            }
            else -> {
                4
            }
        }
        // Type 3 also uses a weight sum of 4, so only type 5 spreads the row over five weights.
        bottomButtonBinding.layoutButtonRow.weightSum = if (layoutType == 5) 5f else 4f
        var offsetX = 0
        when (layoutType) {
            4 -> {
                (bottomButtonBinding.viewTransferTextActivity.layoutParams
                    as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.START
                    // Reassigning layoutParams makes the view request a new layout that uses the
                    // changed gravity.
                    bottomButtonBinding.viewTransferTextActivity.layoutParams = this
                }
                val containerWidth = bottomButtonBinding.layoutTransferContainer.width
                val viewWidth = bottomButtonBinding.viewTransferTextActivity.width
                // The offset is half the spare width: a 400 px container with a 200 px view gives
                // 100, and the mark's end margin becomes 50. A view as wide as the container or
                // wider leaves the offset at 0.
                if (viewWidth < containerWidth) {
                    offsetX = (containerWidth - viewWidth) / 2
                }
                (bottomButtonBinding.tvMarkActivity.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginEnd = offsetX / 2
                    bottomButtonBinding.tvMarkActivity.layoutParams = this
                }
                DebugUtil.i("ContainerBottomButtonHelper", "setPlaybackBottomViewPosition,offsetX=$offsetX")
            }
            // Only the mark view moves to the start; the transfer view keeps whatever gravity it
            // had before.
            3 -> {
                (bottomButtonBinding.tvMarkActivity.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.START
                    bottomButtonBinding.tvMarkActivity.layoutParams = this
                }
            }
            else -> {
                (bottomButtonBinding.viewTransferTextActivity.layoutParams as FrameLayout.LayoutParams).apply {
                    // Type 5 centres both views and clears any end margin that type 4 left on the
                    // mark view.
                    gravity = Gravity.CENTER
                    bottomButtonBinding.viewTransferTextActivity.layoutParams = this
                }
                (bottomButtonBinding.tvMarkActivity.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.CENTER
                    marginEnd = 0
                    bottomButtonBinding.tvMarkActivity.layoutParams = this
                }
            }
        }
    }

    /**
     * 音频转文本界面，底部角色/搜索view布局
     */
    fun setConvertBottomViewPosition(
        bottomButtonBinding: BottomButtonBinding,
        showRoleSwitch: Boolean,
        fileUnCompatibility: Boolean
    ) {
        // 如果导出按钮不可见，不做位置处理
        if (bottomButtonBinding.layoutConvertExportActivity.visibility != View.VISIBLE) {
            return
        }
        var offsetX = 0
        DebugUtil.d("ContainerBottomButtonHelper", "setConvertBottomViewPosition,showRoleSwitch=$showRoleSwitch")
        // For a compatible file with the role switch, the search view is centred and pulled in by
        // half the offset: a 360 px container and a 120 px role view give an offset of 120 and a
        // search end margin of 60.
        if (!fileUnCompatibility) {
            if (showRoleSwitch) {
                offsetX = (bottomButtonBinding.layoutConvertContainer.width - bottomButtonBinding.tvConvertRoleActivity.width) / 2
                DebugUtil.d("ContainerBottomButtonHelper", "setConvertBottomViewPosition,offsetX=$offsetX")
                (bottomButtonBinding.tvConvertRoleActivity.layoutParams
                    as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.START
                    bottomButtonBinding.tvConvertRoleActivity.layoutParams = this
                }
                (bottomButtonBinding.tvConvertSearchActivity.layoutParams
                    as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.CENTER
                    marginEnd = offsetX / 2
                    bottomButtonBinding.tvConvertSearchActivity.layoutParams = this
                }
            } else {
                (bottomButtonBinding.tvConvertSearchActivity.layoutParams
                    as FrameLayout.LayoutParams).apply {
                    // Without the role switch, search moves to the start and loses any earlier end
                    // margin.
                    gravity = Gravity.START
                    marginEnd = 0
                    bottomButtonBinding.tvConvertSearchActivity.layoutParams = this
                }
            }
        } else {
            (bottomButtonBinding.tvConvertRoleActivity.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.CENTER
                bottomButtonBinding.tvConvertRoleActivity.layoutParams = this
            }
            (bottomButtonBinding.tvConvertSearchActivity.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.CENTER
                bottomButtonBinding.tvConvertSearchActivity.layoutParams = this
            }
        }
    }
}
