/*
 * Moves the edit screen between two layouts: a top one, where the wave area takes its mark-list
 * height, the title moves up and the mark list fades in, and a centred one, where the title is
 * centred and the mark list fades out and is hidden. animateTitleToTop and animateTitleToCenter,
 * also reached through animShowMarkList and animHideMarkList, first cancel both stored
 * AnimatorSets. They then either play a new set of value animators together or write the final
 * layout params at once. Target sizes come from getTargetHeight, computeTitleTop and
 * computeMarkListTop, which all branch on mode, so mode should be set before either call.
 */
package editrecord.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.browse2.AnimationUpdateListener
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.base.utils.NumberConstant
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils.updateConstraintHeight
import com.renlano.editrecord.R.dimen
import editrecord.binding.EditRecordBinding
import kotlin.math.roundToInt

class EditViewAnimationControl {

    //标题顶部布局动画
    var topAnimatorSet: AnimatorSet? = null

    //标题居中布局动画
    var centerAnimatorSet: AnimatorSet? = null

    //当前是根据悬浮的比例还是正常编辑比例计算目标高度
    // 其中compact模式为悬浮比例 expand模式为正常编辑比例
    var mode: Int = 4

    /**
     * One interpolator instance is shared by every animator built here, so all movements use the
     * same easing curve.
     */
    val interpolator = COUIMoveEaseInterpolator()

    //百分比高度
    val hoverHeightPercent =
        DensityUtil.getFloatValue(BaseApplication.getAppContext(), dimen.edit_wave_view_height_percent_hover)
    /**
     * Together with hoverHeightPercent, these screen-height fractions are read once when the
     * object is built: hover for compact mode, show-mark for the top layout in other modes, and
     * the plain one for the centred layout in other modes.
     */
    val showMarkHeightPercent =
        DensityUtil.getFloatValue(BaseApplication.getAppContext(), dimen.edit_wave_view_height_percent_show_mark)
    val heightPercent =
        DensityUtil.getFloatValue(BaseApplication.getAppContext(), dimen.edit_wave_view_height_percent)

    /**
     * Subtracted from the free gap before it is halved to centre the title; it is a var, so it can
     * be changed after construction.
     */
    var maxTimeLayoutHeight =
        BaseApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.common_max_time_layout_height)


    /**
     * The window's fold state; it picks the height mode.
     */
    var foldWindowType: Int
        get() = mode
        set(value) {
            // The fold state is stored straight into mode, so reading foldWindowType just returns
            // mode.
            mode = value
        }

    /**
     * With marks the title moves up and the mark list shows; without, the title centres.
     */
    fun animShowMarkList(doAnimator: Boolean, binding: EditRecordBinding) = animateTitleToTop(doAnimator, binding)

    fun animHideMarkList(doAnimator: Boolean, binding: EditRecordBinding) = animateTitleToCenter(doAnimator, binding)

    /**
     * True gives the height used by the top layout, false the height used by the centred one.
     */
    fun getWaveViewHeight(hasMarkData: Boolean): Int = getTargetHeight(hasMarkData)

    /**
     * The centre divider takes part in the layout only in compact mode.
     */
    fun isCenterDividerShown(): Boolean = isCompactMode()

    /**
     * Only the value 1 is compact; the starting value 4 and any other value use the expand
     * fractions and layout rules.
     */
    fun isCompactMode() = (mode == 1)

    fun animateTitleToCenter(doAnimator: Boolean, binding: EditRecordBinding) {
        DebugUtil.i("EditViewAnimationControl", "doAnimateTitleViewToCenter,doAnimator=$doAnimator")
        // Both sets are cancelled first so a running top animation cannot keep writing heights or
        // margins while the centred layout is applied.
        cancelCenterAnimation()
        cancelTopAnimation()
        if (doAnimator) {
            centerAnimatorSet = AnimatorSet()
            val animators = ArrayList<Animator>()
            //让目标高度乘以当前的动画百分比
            val toHeight = getTargetHeight(false)
            // The check reads measuredHeight but the animation starts from height; when
            // measuredHeight already equals the target, no height animator is added.
            if (binding.waveLayout.measuredHeight != toHeight) {
                val waveHeightAnimator = createHeightAnimator(
                    binding.waveLayout,
                    binding.waveLayout.height,
                    toHeight,
                    50,
                    500
                )
                waveHeightAnimator?.let {
                    animators.add(it)
                }
            }

            //控制标题的偏移距离
            val toTopMargin = computeTitleTop(binding, false, toHeight)
            // The title margin runs from its current value, or 0 when the params carry no margins,
            // to the centred value computed for the new wave height.
            val titleTopAnimator =
                createMarginAnimator(
                    binding.animTitle,
                    (binding.animTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                    toTopMargin,
                    50,
                    500
                )
            titleTopAnimator?.let {
                animators.add(it)
            }

            // The list fades out over the first 200 ms, while height and margin move over 500 ms
            // after a 50 ms delay.
            val markListAlphaAnimator =
                createAlphaAnimator(
                    binding.markListview,
                    binding.markListview.alpha,
                    0f,
                    0,
                    200
                )
            markListAlphaAnimator?.let {
                // The listener sets the list to GONE when the fade ends, so it no longer takes
                // layout space.
                it.addListener(MarkListHideListener(binding))
                animators.add(it)
            }

            // When every target already matches, the list is empty and the set is never started,
            // though it stays stored in centerAnimatorSet.
            if (animators.isNotEmpty()) {
                centerAnimatorSet?.playTogether(animators)
                centerAnimatorSet?.start()
            }

        } else {
            // Without animation the end state is written at once; the casts require
            // ConstraintLayout params and throw ClassCastException otherwise. Mark list visibility
            // is left unchanged on this path.
            val toHeight = getTargetHeight(false)
            val toTopMargin = computeTitleTop(binding, false, toHeight)
            binding.animTitle.layoutParams =
                (binding.animTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = toTopMargin
                }

            binding.layoutMarklist.layoutParams =
                (binding.layoutMarklist.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = computeMarkListTop(binding, toTopMargin)
                }

            binding.waveLayout.updateConstraintHeight(toHeight)
        }
    }

    /**
     * 标题动画到最上面
     */
    fun animateTitleToTop(doAnimator: Boolean, binding: EditRecordBinding) {
        DebugUtil.i("EditViewAnimationControl", "doAnimateTitleViewToTop,doAnimator=$doAnimator")
        cancelCenterAnimation()
        cancelTopAnimation()
        if (doAnimator) {
            topAnimatorSet = AnimatorSet()
            val animators = ArrayList<Animator>()
            // Height, title margin and mark-list margin all share this duration and start with no
            // delay.
            val waveDuration = NumberConstant.NUMBER_L400

            val toHeight = getTargetHeight(true)
            val waveHeightAnimator = createHeightAnimator(
                binding.waveLayout,
                binding.waveLayout.height,
                toHeight,
                0,
                waveDuration
            )
            waveHeightAnimator?.let {
                animators.add(it)
            }

            //控制标题的偏移距离
            val currentTopMargin =
                (binding.animTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            // Outside compact mode computeTitleTop returns 0 here, so the title margin slides to
            // 0.
            val toTopMargin = computeTitleTop(binding, true, toHeight)
            val titleTopAnimator =
                createMarginAnimator(
                    binding.animTitle,
                    currentTopMargin,
                    toTopMargin,
                    0,
                    waveDuration
                )
            titleTopAnimator?.let {
                animators.add(it)
            }

            //MarkList的偏移
            val markListTopAnimator =
                createMarginAnimator(
                    binding.layoutMarklist,
                    (binding.layoutMarklist.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                    computeMarkListTop(binding, toTopMargin),
                    0,
                    waveDuration
                )
            markListTopAnimator?.let {
                animators.add(it)
            }

            // The fade runs only when the list is hidden or partly transparent; alpha is reset to
            // 0 first so the fade always starts fully transparent, and the list is made visible so
            // the fade shows.
            if (binding.markListview.visibility != View.VISIBLE || binding.markListview.alpha != 1f) {
                binding.markListview.alpha = 0f
                binding.markListview.visibility = View.VISIBLE
                val duration = 500L
                // Starts 200 ms in and lasts 500 ms, so the fade ends 700 ms after the set starts.
                val alphaAnimator =
                    createAlphaAnimator(
                        binding.markListview,
                        binding.markListview.alpha,
                        1f,
                        200,
                        duration
                    )
                alphaAnimator?.let {
                    animators.add(it)
                }
            }

            if (animators.isNotEmpty()) {
                topAnimatorSet?.playTogether(animators)
                topAnimatorSet?.start()
            }
        } else {
            // Same end state as the animated branch, but the list's visibility and alpha are left
            // as they are.
            val toHeight = getTargetHeight(true)
            val toTopMargin = computeTitleTop(binding, true, toHeight)
            binding.animTitle.layoutParams =
                (binding.animTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = toTopMargin
                }

            binding.layoutMarklist.layoutParams =
                (binding.layoutMarklist.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = computeMarkListTop(binding, toTopMargin)
                }

            binding.waveLayout.updateConstraintHeight(toHeight)
        }
    }

    /**
     * Returns null when from equals toAlpha or when view is null; the null check inside apply
     * returns from the whole function, so the animator already built is dropped. Otherwise it
     * carries the shared interpolator and an AnimationUpdateListener built from the view and code
     * 8.
     */
    fun createAlphaAnimator(
        view: View?,
        from: Float,
        toAlpha: Float,
        startDelay: Long,
        duration: Long
    ): ValueAnimator? {
        var animator: ValueAnimator? = null
        if (from != toAlpha) {
            animator = ValueAnimator.ofFloat(from, toAlpha).apply {
                this.startDelay = startDelay
                this.duration = duration
                interpolator = this@EditViewAnimationControl.interpolator
                addUpdateListener(AnimationUpdateListener(view ?: return null, 8))
            }
        }

        return animator
    }

    /**
     * Same rules as createAlphaAnimator but for int heights, with code 7 passed to the listener.
     */
    fun createHeightAnimator(
        view: View?,
        from: Int,
        toHeight: Int,
        startDelay: Long,
        duration: Long
    ): ValueAnimator? {
        var animator: ValueAnimator? = null
        if (from != toHeight) {
            animator = ValueAnimator.ofInt(from, toHeight).apply {
                this.startDelay = startDelay
                this.duration = duration
                interpolator = this@EditViewAnimationControl.interpolator
                addUpdateListener(AnimationUpdateListener(view ?: return null, 7))
            }
        }
        return animator
    }

    /**
     * Same rules again for int top margins, with code 6 passed to the listener.
     */
    fun createMarginAnimator(
        view: View?,
        from: Int,
        toMargin: Int,
        startDelay: Long,
        duration: Long
    ): ValueAnimator? {
        var animator: ValueAnimator? = null
        if (from != toMargin) {
            animator = ValueAnimator.ofInt(from, toMargin).apply {
                this.startDelay = startDelay
                this.duration = duration
                interpolator = this@EditViewAnimationControl.interpolator
                addUpdateListener(AnimationUpdateListener(view ?: return null, 6))
            }
        }
        return animator
    }

    /**
     * Returns a top margin that centres the title, together with the time layout's height, in the
     * gap below the wave area. The wave bottom uses the target height when the wave layout is
     * visible, else the current bottom of abl. In compact mode, divider top 1400, wave top 200,
     * toHeight 720 and time layout 80 give (1400 - 920 - 80) / 2 = 200. Integer division drops an
     * odd pixel, and a negative gap gives a negative margin.
     */
    fun computeTitleTop(
        binding: EditRecordBinding,
        isTopAnimation: Boolean,
        toHeight: Int
    ): Int {
        var waveViewBottom: Int

        val (top, height) = if (binding.waveLayout.visibility == View.VISIBLE) Pair(
            binding.waveLayout.top,
            toHeight
        ) else Pair(binding.abl.top, binding.abl.height)
        waveViewBottom = top + height

        return if (isCompactMode()) {
            ((binding.viewCenterDivider.top - waveViewBottom - maxTimeLayoutHeight) / 2)
        } else {
            // Outside compact mode the top layout always gets margin 0, and the centred layout
            // measures the gap down to preViewBarAndCutLayout instead of the divider.
            if (isTopAnimation) {
                //top动画不限制标题居中与preview之间
                return 0
            }

            //动画结束后
            ((binding.preViewBarAndCutLayout.top - waveViewBottom - maxTimeLayoutHeight) / 2)
        }
    }

    /**
     * In compact mode the list sits below the title: divider height plus titleTop plus the dp16
     * size in pixels, so 2 + 200 + 48 = 250 if dp16 resolves to 48 px. Other modes use margin 0.
     */
    fun computeMarkListTop(binding: EditRecordBinding, titleTop: Int): Int {
        return if (!isCompactMode()) {
            0
        } else {
            binding.viewCenterDivider.height + titleTop + binding.layoutMarklist.context.resources.getDimensionPixelSize(
                R.dimen.dp16
            )
        }
    }

    /**
     * Screen height times the chosen fraction, rounded to the nearest pixel, so 2400 * 0.3 = 720.
     * Compact mode uses the hover fraction whatever isTopAnimation is.
     */
    fun getTargetHeight(isTopAnimation: Boolean): Int {
        return (ScreenUtil.getScreenHeight().toFloat() * (if (isCompactMode()) {
            hoverHeightPercent
        } else {
            if (isTopAnimation) showMarkHeightPercent else heightPercent
        })).roundToInt()
    }

    /**
     * Does nothing when no set exists; a cancelled set stays stored until the next animated call
     * replaces it.
     */
    fun cancelCenterAnimation() {
        centerAnimatorSet?.cancel()
    }

    fun cancelTopAnimation() {
        topAnimatorSet?.cancel()
    }
}
