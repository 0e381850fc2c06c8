/*
 * Collapses a large page title into the toolbar as a RecyclerView under an AppBarLayout scrolls.
 * onStartNestedScroll only binds the views once through bindTargets and records their measured
 * sizes. onListScroll, called from outside, measures how far the first list item's bottom has
 * risen above scrollStartY. It turns that distance into a ratio from 0 (expanded) to 1 (collapsed)
 * over scrollDistance, then posts applyRatio, which interpolates sizes, margins and alphas. When
 * the list goes idle part-way, scrollListener drives scrollSpring, and SpringListener scrolls the
 * list the rest of the way to either end. Measured heights, lastRatio and springScrollY are the
 * state shared between these paths.
 */
package com.renlano.browsefile.home.view.behavior

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnDetach
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback.scroll.ScrollHintVisibilityListener
import app.tips.BrowseAdapter
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.renlano.base.ext.isFlexibleWindow
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R
import com.renlano.browsefile.home.view.SubTitleLayout
import com.renlano.common.R as CommonR
import com.renlano.common.utils.DensityHelper
import com.support.appcompat.R as SupportR
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringSystem
import kotlin.math.roundToInt

class PrimaryTitleBehavior(private val context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<AppBarLayout>(context, attrs) {
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: COUIToolbar? = null
    private var contentLayout: LinearLayout? = null
    private var primaryTitleView: TextView? = null
    private var subTitleLayout: SubTitleLayout? = null
    private var recyclerView: COUIRecyclerView? = null
    private var dividerLine: View? = null
    private var recordPanelDivider: View? = null
    private var gradientBackground: View? = null

    /**
     * Expanded title text size minus finalTextSize, in pixels; applyRatio shrinks the title by
     * this amount as the ratio goes from 0 to 1.
     */
    private var titleSizeRange: Float = 0.0f
    private var primaryTitleHeight = 0
    private var maxTitleWidth = 0
    private var subTitleHeight = 0
    private var appBarHeight = 0
    /**
     * Window y where the first item's bottom sits when the title is fully expanded: the app bar
     * height plus systemBarInsetsTop.
     */
    private var scrollStartY: Int = 0
    /**
     * Pixels the first item must travel for a full collapse, taken from contentLayout's height; it
     * falls back to 1 when that view is absent, so the ratio division has a non-zero divisor.
     */
    private var scrollDistance: Int = 1
    /**
     * Last ratio posted to applyRatio; an unchanged ratio is skipped unless forceUpdate is set.
     */
    private var lastRatio = 0.0f
    var inEditMode: Boolean = false
    /**
     * The idle snap in scrollListener is skipped only while both isFlinging and isNestedScrolling
     * are true.
     */
    var isFlinging: Boolean = false
    var isNestedScrolling: Boolean = false

    /**
     * Its value is treated as cumulative pixels of snap scroll; SpringListener converts each
     * change into a scrollBy call.
     */
    val scrollSpring: Spring = SpringSystem.create().createSpring()
    var isFragmentHidden = false
    var isTitleAnimationEnabled = true
    var finalTextSize: Float = 0.0f
        private set
    private var finalTitleHeight = 0
    private var titleWidthDiff = 0
    private var subTitleMarginBottom = 0
    private var subTitleMarginDiff = 0
    private var primaryColor = 0
    private var titleMarginTop = 0f
    private var editModeMargin = 0
    private var commonMargin = 0
    /** 列表无可见首项时，灵活窗口下是否可用滚动起点作为首项位置 */
    private var shouldUseWindowLocation = true
    var systemBarInsetsTop = 0
    /**
     * Spring value already applied as scroll, so each update scrolls only the new part.
     */
    private var springScrollY = 0
    /**
     * Subtitle height at binding; getScrollDiff adds any growth since then to the first item's
     * position.
     */
    private var subTitleBaseHeight = 0
    private var springListener: SpringListener? = null

    init {
        context.resources.let {
            finalTextSize = it.getDimension(R.dimen.toolbar_title_final_text_size)
            finalTitleHeight = it.getDimensionPixelOffset(R.dimen.toolbar_title_final_height)
            titleWidthDiff = it.getDimensionPixelOffset(R.dimen.toolbar_title_width_diff)
            subTitleMarginBottom = it.getDimensionPixelOffset(R.dimen.sub_title_margin_bottom)
            val subTitleScrollMarginBottom: Int = it.getDimensionPixelOffset(R.dimen.sub_title_scroll_margin_bottom)
            // How much the subtitle's bottom margin shrinks between the expanded and collapsed
            // states.
            subTitleMarginDiff = subTitleMarginBottom - subTitleScrollMarginBottom

            primaryColor = COUIContextUtil.getAttrColor(context, SupportR.attr.couiColorPrimaryNeutral, 0)
            titleMarginTop = it.getDimension(R.dimen.title_content_margin_top)
            editModeMargin = it.getDimensionPixelOffset(R.dimen.toolbar_title_edit_mode_margin)
            commonMargin = it.getDimensionPixelOffset(CommonR.dimen.common_margin)
            val dp_value_10 = it.getDimensionPixelOffset(CommonR.dimen.dp10)
        }
    }

    private inner class SpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            // Scrolls by the change since the last update; for example, values 0, 12 and 30 give
            // scrollBy calls of 12 and then 18.
            val diff = spring.currentValue - springScrollY
            if (springScrollY != scrollSpring.endValue.toInt()) {
                recyclerView?.scrollBy(0, diff.toInt())
            } else {
                // Once the applied amount reaches the end value, the spring is stopped so no
                // further scrolling occurs.
                scrollSpring.setAtRest()
            }
            springScrollY = scrollSpring.currentValue.toInt()
        }
    }

    /**
     * 列表停止滚动时，将标题吸附到展开或收起状态
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // No snap happens while a fling is still feeding a nested scroll.
            if (isFlinging && isNestedScrolling) {
                return
            }
            // A new state of 0 is RecyclerView.SCROLL_STATE_IDLE.
            if (newState == 0) {
                val diff = getScrollDiff(true)
                // A snap is needed only when the title is partly collapsed. Past the halfway point
                // it finishes the collapse, otherwise it scrolls back to expanded. With
                // scrollDistance 200, a diff of 130 gives 0.65 and dy 70; a diff of 60 gives dy
                // -60.
                if (diff in 0..scrollDistance) {
                    val halfScrollDistance = scrollDistance
                    val snapTo0 = diff / halfScrollDistance.toFloat() > 0.5f
                    val dy = if (snapTo0) scrollDistance - diff else -diff
                    DebugUtil.i(TAG, "SCROLL_STATE_IDLE diff > $diff scrollDistance > $halfScrollDistance dy > $dy ")

                    scrollSpring.let { spring: Spring ->
                        spring.setCurrentValue(0.0, true)
                        spring.setEndValue(dy.toDouble())
                    }
                }
            }
        }
    }

    fun bindTargets(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View) {
        // Views and listeners are wired only on the first call. The target must be a
        // COUIRecyclerView or the cast throws.
        if (recyclerView == null) {
            recyclerView = target as COUIRecyclerView
            appBarLayout = child
            toolbar = appBarLayout?.findViewById(R.id.browse_toolbar)
            contentLayout = appBarLayout?.findViewById(R.id.content)
            primaryTitleView = appBarLayout?.findViewById(R.id.toolbar_title)
            appBarLayout?.findViewById<View>(R.id.main_title)
            subTitleLayout = appBarLayout?.findViewById(R.id.toolbar_subtitle)

            dividerLine = appBarLayout?.findViewById(R.id.divider_line)
            recordPanelDivider = coordinatorLayout.findViewById(R.id.divider_line_record_panel)
            gradientBackground = coordinatorLayout.findViewById(R.id.gradientBackground)
            recyclerView?.let {
                it.viewTreeObserver.addOnDrawListener(drawListener)
                it.addOnScrollListener(scrollListener)
                // Both list listeners are removed when the list detaches from its window.
                it.doOnDetach { _ ->
                    it.viewTreeObserver.removeOnDrawListener(drawListener)
                    it.removeOnScrollListener(scrollListener)
                }
            }

            if (springListener == null) {
                springListener = SpringListener()
            }
            // The same SpringListener instance is reused, so it is created only once.
            scrollSpring.addListener(springListener!!)
        }

        // Measuring is retried on later calls while any height is still zero, such as before the
        // first layout pass.
        if (appBarHeight == 0 || primaryTitleHeight == 0 || subTitleHeight == 0) {
            appBarHeight = appBarLayout?.measuredHeight ?: 0
            primaryTitleHeight = primaryTitleView?.measuredHeight ?: 0
            subTitleHeight = subTitleLayout?.measuredHeight ?: 0

            // systemBarInsetsTop must already be set here; a later change does not move
            // scrollStartY.
            scrollStartY = appBarHeight + systemBarInsetsTop
            scrollDistance = contentLayout?.measuredHeight ?: 1
            val primaryTitleTxtSize = primaryTitleView?.textSize ?: 0F
            titleSizeRange = primaryTitleTxtSize - finalTextSize
            subTitleBaseHeight = subTitleHeight

            DebugUtil.i(
                TAG,
                """
            mAppBarLayoutHeight = $appBarHeight
            mPrimaryTitleHeight = $primaryTitleHeight
            mSubTitleHeight = $subTitleBaseHeight
            mScrollStartY = $scrollStartY
            scrollDistance = $scrollDistance
            mPrimaryTitleTextSize = $primaryTitleTxtSize
            mPrimaryTitleTextSizeRange = $titleSizeRange
            systemBarInsetsTop = $systemBarInsetsTop
        """.trimIndent()
            )
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if (target is COUIRecyclerView) {
            bindTargets(coordinatorLayout, child, target)
        }
        // Returning false means this behavior never accepts the nested scroll itself; the call is
        // used only to bind views.
        return false
    }

    fun resetTitle() {
        if (isTitleAnimationEnabled) {
            // Applies the fully expanded state directly, without going through onListScroll or
            // changing lastRatio.
            applyRatio(0.0f)
        }
    }

    private fun getScrollDiff(forceUpdate: Boolean): Int {
        // The subtitle's growth since binding is added so that a taller subtitle does not count as
        // scrolled distance.
        val heightOffset = subTitleHeight - subTitleBaseHeight
        var item: View? = null
        try {
            // For a BrowseAdapter with no real items, item stays null. Any exception during the
            // lookup also leaves it null, and getViewBottomInWindow then takes its fallback path.
            val isEmpty = recyclerView?.adapter is BrowseAdapter && (recyclerView?.adapter as BrowseAdapter).realItemCount == 0
            if (!isEmpty) {
                item = recyclerView?.findViewHolderForLayoutPosition(0)?.itemView
            }
        } catch (e: Exception) {
        }
        val itemBottom = getViewBottomInWindow(item)
        val firstItemBottomY = heightOffset + itemBottom
        // Positive when the list has scrolled up. For example, scrollStartY 300, item bottom 220
        // and offset 0 give 80.
        val resultDiff = scrollStartY - firstItemBottomY
        if (forceUpdate) {
            DebugUtil.i(TAG, "getDiff  scrollStartY==$scrollStartY, y==$firstItemBottomY, offset==${heightOffset}")
        }
        return resultDiff
    }

    private fun getViewBottomInWindow(view: View?): Int {
        val location = IntArray(2)
        if (view != null) {
            view.getLocationInWindow(location)
            location[1] = location[1] + view.height
        } else {
            // 没有首项时，使用滚动起点或窗口原点
            if (isDataEmpty()) {
                location[1] = scrollStartY
            } else {
                // The first item has scrolled out of view. In a flexible window the first such
                // call reports scrollStartY once and clears the flag. Later calls report 0, giving
                // a diff of scrollStartY minus heightOffset, which onListScroll clamps to a ratio
                // of at most 1.
                if (shouldUseWindowLocation) {
                    if ((context as? Activity).isFlexibleWindow()) {
                        location[1] = scrollStartY
                        shouldUseWindowLocation = false
                    } else {
                        location[1] = 0
                        DebugUtil.d(TAG, "getLocationYInWindow, notDataEmpty location[1] is 0")
                    }
                } else {
                    location[1] = 0
                    DebugUtil.d(TAG, "getLocationYInWindow, notDataEmpty location[1] is 0")
                }
            }
        }
        return location[1]
    }

    /**
     * @param forceUpdate：是否强制调整
     */
    fun onListScroll(forceUpdate: Boolean) {
        // Does nothing until bindTargets has recorded non-zero heights.
        if (appBarHeight == 0 || primaryTitleHeight == 0 || subTitleHeight == 0) {
            return
        }
        if (isFragmentHidden) {
            DebugUtil.d(TAG, "onListScroll return by fragment is hidden")
            return
        }

        val curSubTitleHeight = subTitleLayout?.measuredHeight ?: 0
        // A subtitle height change, such as text wrapping to a new line, shifts appBarHeight,
        // scrollStartY and scrollDistance by the same offset. For example, growing from 40 to 60
        // adds 20 to each.
        if (subTitleHeight != curSubTitleHeight) {
            val offset = curSubTitleHeight - subTitleHeight
            subTitleHeight = curSubTitleHeight
            appBarHeight += offset
            scrollStartY += offset
            scrollDistance += offset
        }
        val dy = getScrollDiff(forceUpdate)
        if (scrollDistance == 0) {
            scrollDistance = contentLayout?.measuredHeight ?: 1
        }
        // The ratio is clamped to 0..1; a dy of 150 over a scrollDistance of 200 gives 0.75.
        var ratio = dy.toFloat() / scrollDistance
        if (ratio > 1.0f) {
            ratio = 1.0f
        } else if (ratio < 0.0f) {
            ratio = 0.0f
        }
        if (!forceUpdate && lastRatio == ratio) {
            DebugUtil.d(TAG, "updateView, return ratio:$ratio")
        } else {
            DebugUtil.i(
                TAG,
                "updateView  forceUpdate=$forceUpdate,diff==$dy,scrollDistance == $scrollDistance, ratio=$ratio"
            )
            // A NaN ratio is logged and never stored or applied.
            if (!ratio.isNaN()) {
                lastRatio = ratio
                // Posting runs applyRatio after the current pass, and layout parameters change
                // only there.
                recyclerView?.post { applyRatio(ratio) }
            } else {
                DebugUtil.e(TAG, "ratio nan $ratio")
            }
        }

        // 录制面板分割线的显隐
        if (!inEditMode && recordPanelDivider != null && gradientBackground != null && recyclerView != null) {
            checkRecordPanelVisible()
        }
    }

    private fun checkRecordPanelVisible() {
        if (recordPanelDivider == null || gradientBackground == null || recyclerView == null) return
        // The divider is managed only while the gradient panel is visible.
        if (gradientBackground?.visibility != View.VISIBLE) {
            DebugUtil.d(TAG, "bottomPanel is not visible")
            return
        }
        if (isDataEmpty()) {
            recordPanelDivider?.visibility = View.GONE
        } else {
            val itemCount = recyclerView?.adapter?.itemCount ?: 0
            // The cast throws unless the list uses a LinearLayoutManager.
            val layoutManager = recyclerView?.layoutManager as LinearLayoutManager

            // While the last item is not visible, content continues under the panel, so the
            // divider is shown.
            if (layoutManager.findLastVisibleItemPosition() != itemCount - 1) {
                recordPanelDivider?.visibility = View.VISIBLE
            } else {
                (recyclerView?.adapter as? BrowseAdapter)?.lastItemView?.let { lastItemView ->
                    val lastItemY = IntArray(2).let {
                        lastItemView.getLocationInWindow(it)
                        // The top of the last item, moved up by one side's item spacing.
                        it[1] - recordPanelDivider!!.resources.getDimensionPixelSize(
                            R.dimen.browse_item_space_one_side
                        )
                    }
                    val dividerY = IntArray(2).let {
                        gradientBackground!!.getLocationInWindow(it)
                        it[1]
                    }

                    // The divider is shown only when the last item still reaches below the panel's
                    // top; for example, 1500 against 1400 shows it.
                    val dividerVisible = lastItemY > dividerY
                    recordPanelDivider!!.visibility = if (dividerVisible) View.VISIBLE else View.GONE
                    DebugUtil.i(TAG, "handleRecordPanelDividerVisible lastItemY=$lastItemY, dividerY=$dividerY")
                }
            }
        }
    }

    private fun applyRatio(ratio: Float) {
        val titleColor: Int
        // The toolbar's own title becomes opaque only when fully collapsed; at every other ratio
        // it is transparent.
        if (ratio == 1.0f) {
            if (inEditMode) {
                toolbar?.setTitleTextAppearance(context, SupportR.style.textAppearanceSecondTitle)
            } else {
                toolbar?.setTitleTextAppearance(context, R.style.Browse_Title_Semibold)
            }
            titleColor = Color.argb(
                255, Color.red(primaryColor),
                Color.green(primaryColor), Color.blue(primaryColor)
            )
        } else {
            titleColor = Color.argb(0, 0, 0, 0)
        }
        toolbar?.setTitleTextColor(titleColor)

        primaryTitleView?.let { primaryTitle ->
            val textColorAlpha = (ratio * 400).toInt() / 50
            // Interpolates from the expanded size to finalTextSize. With sizes 30 and 20, a ratio
            // of 0.5 gives 25.
            val titleRatio = finalTextSize + titleSizeRange * (1 - ratio)
            val textSize = titleRatio.roundToInt()
            // The large title is fully visible until the ratio is exactly 1, when the toolbar
            // title takes over.
            val titleAlpha = !(ratio == 1.0f)
            val layoutParams = primaryTitle.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.height =
                ((primaryTitleHeight - (primaryTitleHeight - finalTitleHeight) * ratio).toInt())
            maxTitleWidth =
                (DensityHelper.getDefaultConfigDimension(R.dimen.title_max_width_value)).toInt()
            // In edit mode the title's start margin grows from 0 to editModeMargin as it
            // collapses.
            val marginStart = if (inEditMode) (editModeMargin * ratio).toInt() else 0
            layoutParams?.marginStart = marginStart
            // The paint size is written only when the rounded size differs from the current one.
            if (primaryTitle.paint == null || (primaryTitle.paint.textSize.toInt() != textSize)) {
                primaryTitle.paint.textSize = textSize.toFloat()
            }
            primaryTitle.alpha = (if (titleAlpha) 1.0f else 0.0f)
            primaryTitle.layoutParams = layoutParams
            primaryTitle.maxWidth = (maxTitleWidth - titleWidthDiff * ratio).toInt()
        }

        // The subtitle fades over the first half of the collapse; a ratio of 0.25 gives alpha 0.5,
        // and 0.5 or more gives 0.
        val alpha = if (ratio < 0.5f) 1.0f - 2 * ratio else 0.0f
        subTitleLayout?.let { subTitle ->
            val layoutParam = subTitle.layoutParams as? LinearLayout.LayoutParams
            layoutParam?.bottomMargin = (subTitleMarginBottom - subTitleMarginDiff * ratio).toInt()
            // A negative top margin slides the subtitle up by its own height at full collapse.
            layoutParam?.topMargin = (-subTitleHeight * ratio).toInt()
            subTitle.layoutParams = layoutParam
            subTitle.alpha = alpha
            // Copying the alpha makes SubTitleLayout refuse touches once it has fully faded.
            subTitle.titleAlpha = subTitle.alpha
        }

        contentLayout?.let { content ->
            val layoutParam = content.layoutParams as? AppBarLayout.LayoutParams
            layoutParam?.topMargin = (-ratio * titleMarginTop).toInt()
            content.layoutParams = layoutParam
        }

        dividerLine?.let { divider ->
            val layoutParam = divider.layoutParams as? LinearLayout.LayoutParams
            // Divider margins shrink from commonMargin to 0 while the divider fades in with the
            // ratio.
            val marginStart = (commonMargin * (1 - ratio)).toInt()
            layoutParam?.marginStart = marginStart
            layoutParam?.marginEnd = marginStart
            divider.layoutParams = layoutParam
            divider.alpha = ratio
        }
    }

    private fun isDataEmpty(): Boolean {
        // Only a BrowseAdapter with realItemCount 0 counts as empty; any other adapter counts as
        // having data.
        return recyclerView?.adapter is BrowseAdapter && (recyclerView?.adapter as BrowseAdapter).realItemCount == 0
    }

    /**
     * Set at construction, before bindTargets can add it as the list's draw listener.
     */
    private val drawListener = ScrollHintVisibilityListener(this, 0)

    companion object {
        private const val TAG = "PrimaryTitleBehavior"
    }
}
