/*
 * Runs the audio trim screen. It shows a scrollable waveform ruler, a preview bar with start and
 * end cut handles, a mark list and play controls, all bound to an activity-scoped EditViewModel.
 * Gestures on the wave, its scrolling and the preview bar go through checkTimeRange, which clamps
 * a time into the cut range and hands the result to a callback that either seeks the player
 * controller or only moves its position. Gesture state is shared through isOnWaveTouch,
 * isDraggingBar and the controller's scrubMode, which is set to 1 when a scrub starts and to -1
 * when it settles. Layout changes re-run a cascade that hides views that no longer fit. Dialogs
 * are held in EditRecordShared, so their state can be copied into the view model in onDestroy and
 * shown again in onViewCreated.
 */
package app.edit

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.renlano.base.BaseApplication
import com.renlano.base.backpressed.OnBackPressedListener
import com.renlano.base.ext.allNotNull
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.ext.title
import com.renlano.base.splitwindow.OnFragmentFoldStateChangedListener
import com.renlano.base.userchange.OnFragmentUserChangeListener
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.base.utils.NightModeUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.StatusBarUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.fileobserve.MultiFileObserver
import com.renlano.common.fileobserve.OnFileEventListener
import com.renlano.common.fileoperator.delete.ExitClipClickListener
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.TimeSetUtils
import com.renlano.common.utils.ViewUtils
import com.renlano.common.utils.ViewUtils.addItemDecoration
import com.renlano.common.utils.ViewUtils.fixTextFlash
import com.renlano.common.utils.ViewUtils.updateConstraintPercentWidth
import com.renlano.editrecord.R
import com.renlano.editrecord.views.dialog.SaveCutNewFileDialog
import com.renlano.editrecord.views.preview.GloblePreViewBar
import com.renlano.editrecord.views.wave.EditWaveRecyclerView
import com.support.appcompat.R.style
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import kotlin.math.min
import editrecord.animation.EditViewAnimationControl
import app.click.DispatchClickListener
import app.playback.scroll.ScrollHintVisibilityListener
import editrecord.binding.EditRecordBinding
import editrecord.binding.EditRecordBindingImpl
import editutil.ActionAccessibilityDelegate
import editutil.ContinueEditClickListener
import editutil.EditRecordShared
import editutil.SaveClipListener
import editutil.TimeAccessibilityDelegate
import app.callback.TimeListener
import util.ActionFactory
import util.InterceptorChain
import util.ReflectHelper
import marklist.AnimatorHolder
import notification.NotificationAction
import logging.ErrorLog
import player.AudioPlayerManager
import wavesize.WaveSizeUtil
import app.player.PlaybackPositionListener
import app.stitch.StitchRequest
import app.interceptor.Interceptor
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder

/**
 * Implements the user-change, file-event, back-press and fold-state callbacks so the host can send
 * it those events; each is handled by one override further down.
 */
class EditRecordFragment : Fragment(), OnFragmentUserChangeListener, OnFileEventListener,
    OnBackPressedListener, OnFragmentFoldStateChangedListener {
    /**
     * Scoped to the activity, so the same view model and player controller outlive this fragment's
     * view across recreation; for that reason onDestroy releases them only when the activity is
     * finishing.
     */
    val viewModel: EditViewModel by activityViewModels()

    /**
     * Null until onCreateView; every access uses ?. so that callbacks arriving after the view is
     * gone do nothing.
     */
    var binding: EditRecordBinding? = null
    /**
     * True only between onResume and onPause; onFileObserver acts on deletions only while this is
     * false.
     */
    var isFragmentResumed = false
    var saveMenuItem: MenuItem? = null
    var alertDialog: AlertDialog? = null
    /**
     * Cleared in onDestroy, with its target nulled first.
     */
    var pendingAction: PendingAction? = null
    /**
     * Main-looper handler whose pending callbacks are all removed in onDestroy.
     */
    val mainHandler =
        Handler(Looper.getMainLooper())
    /**
     * Set when onViewCreated has already started loadPlayData, so that PermissionGrantedAction
     * does not load a second time.
     */
    var isReadMarkTag = false
    var markListAdapter: AnimatorHolder? = null
    var lastUpdateTime = 0L

    /**
     * True from finger-down on the wave bar until finger-up. While it is set, WaveScrollListener
     * ignores scroll-state changes and only positions the player, leaving range checks and seeking
     * to the touch-up handler.
     */
    var isOnWaveTouch = false
    /**
     * True while a preview-bar cut handle is held; onScrolled skips its range check during that
     * time.
     */
    var isDraggingBar = false
    /**
     * Holds the cut end time at the moment a preview-bar handle is pressed.
     */
    var touchDownPosition = 0L

    val animationControl = EditViewAnimationControl()
    /**
     * Registered with observeForever in onViewCreated rather than tied to the view lifecycle, so
     * onDestroyView must remove it by hand.
     */
    val playingObserver = EditStateObserver(this, 0)
    val clickListener: View.OnClickListener = DispatchClickListener(this, 9)

    /**
     * Used on finger-up from the wave. It marks a refresh when the time was clamped, then performs
     * a full seek that starts with beginDrag; the caller closes it with stopTrackingTouch.
     */
    inner class TouchUpSeekCallback : (Boolean, Boolean, Long) -> Unit {
        override fun invoke(
            p1: Boolean, p2: Boolean, p3: Long
        ) {
            viewModel.needsRefresh = p1 || p2
            viewModel.playerController.beginDrag()
            viewModel.playerController.seekTo(p3)
        }
    }

    /**
     * Used when a scrub settles to idle: seeks the player to the clamped time, with no drag
     * bracket.
     */
    inner class RangeSeekCallback(val fragment: EditRecordFragment) :
        (Boolean, Boolean, Long) -> Unit {
        override fun invoke(
            p1: Boolean, p2: Boolean, p3: Long
        ) {
            fragment.viewModel.needsRefresh = p1 || p2
            fragment.viewModel.playerController.seekTo(p3)
        }
    }

    /**
     * Used while a scrub or fling moves the wave; it only sets the position and never seeks. When
     * the time is out of range, it stops a settling fling (state 2 is
     * RecyclerView.SCROLL_STATE_SETTLING) and sets isOverChooseTime, so that a later SETTLING
     * state is stopped too.
     */
    inner class ScrollSeekCallback(
        val rulerView: EditWaveRecyclerView,
        val fragment: EditRecordFragment,
        val scrollListener: WaveScrollListener
    ) : (Boolean, Boolean, Long) -> Unit {
        override fun invoke(
            p1: Boolean, p2: Boolean, p3: Long
        ) {
            if (p1 || p2) {
                if (rulerView.getScrollState() == 2) {
                    rulerView.stopScroll()
                }
                fragment.viewModel.needsRefresh = true
                scrollListener.isOverChooseTime = true
            } else {
                scrollListener.isOverChooseTime = false
                fragment.viewModel.needsRefresh = false
            }
            fragment.viewModel.playerController.setPosition(p3)
        }
    }

    /**
     * Used for scrolls that do not come from a scrub. In-range times are ignored and the player is
     * left alone; only an overshoot stops the scroll and pulls the position back to the bound.
     */
    inner class RangeScrollCallback(
        val rulerView: EditWaveRecyclerView,
        val fragment: EditRecordFragment
    ) : (Boolean, Boolean, Long) -> Unit {
        override fun invoke(
            p1: Boolean, p2: Boolean, p3: Long
        ) {
            if (p1 || p2) {
                rulerView.stopScroll()
                fragment.viewModel.needsRefresh = true
                fragment.viewModel.playerController.setPosition(p3)
            }
        }
    }

    companion object {
        private const val TAG = "EditRecordFragment"
        const val INITIAL_STATE = 0

        /**
         * Clamps [time] into [startTime]..[endTime] and reports whether it was below the start
         * or above the end.
         */
        @JvmStatic
        fun checkTimeRange(
            fragment: EditRecordFragment,
            time: Long,
            startTime: Long,
            endTime: Long,
            callback: (Boolean, Boolean, Long) -> Unit
        ) {
            // Example with startTime 1000 and endTime 5000: time 800 calls back with (true, false,
            // 1000), time 6000 with (false, true, 5000) and time 3000 with (false, false, 3000). A
            // time below startTime takes the first branch even when it is also above endTime. The
            // fragment parameter is not read.
            when {
                time < startTime -> {
                    callback.invoke(true, false, startTime)
                }

                time > endTime -> {
                    callback.invoke(false, true, endTime)
                }

                else -> {
                    callback.invoke(false, false, time)
                }
            }
        }

        /**
         * Asks the root view to lay out again after a configuration change; with no binding it
         * does nothing.
         */
        @JvmStatic
        fun requestLayoutForConfig(fragment: EditRecordFragment) {
            DebugUtil.d(
                TAG,
                "当config变化时重新设置布局宽高间距"
            )
            fragment.binding?.root?.run { requestLayout() }
        }
    }

    /**
     * Attached to the wave ruler in setupWaveRecyclerViewBinding. It turns the scroll states of a
     * user drag into pause, scrub and final seek, and catches scrolls that leave the cut range.
     */
    inner class WaveScrollListener(val rulerView: EditWaveRecyclerView) :
        RecyclerView.OnScrollListener() {
        /**
         * Set by ScrollSeekCallback when a scrub passes a cut bound; read on SETTLING to stop the
         * fling, and cleared on IDLE.
         */
        var isOverChooseTime = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            DebugUtil.i(
                TAG,
                "onScrollChanged, newState=$newState,isOverChooseTime=$isOverChooseTime"
            )
            // A finger on the wave bar is handled by the touch-down and touch-up handlers, so
            // state changes are ignored until it lifts.
            if (isOnWaveTouch) {
                return
            }
            when (newState) {
                // A user drag pauses playback and enters scrub mode; the wave touch-down handler
                // sets the same -1 pre-time on the ruler.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    viewModel.playerController.pausePlayback()
                    viewModel.playerController.scrubMode = 1
                    rulerView.setPreTimeMillis(-1L)
                }

                RecyclerView.SCROLL_STATE_SETTLING -> {
                    if (isOverChooseTime) {
                        binding?.rulerView?.stopScroll()
                    }
                }

                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Only a scrub started by a drag is finished here. curTime is capped to the
                    // duration, and a negative time skips the seek and leaves scrubMode at 1.
                    if (viewModel.playerController.scrubMode == 1) {
                        var curTime = rulerView.getSlideTime("onScrolledChanged idle")
                        if (curTime > viewModel.playerController.getDuration()) {
                            curTime = viewModel.playerController.getDuration()
                        }
                        if (curTime >= 0) {
                            val startTime = rulerView.getStartRecord() ?: 0L
                            val endTime = rulerView.getEndRecord() ?: 0L
                            DebugUtil.i(
                                TAG,
                                "onScrollStateChanged curTime = $curTime, startTime=$startTime, endTime=$endTime"
                            )
                            // Seeks to the time clamped into the cut range; for example, settling
                            // at 7000 with a range of 1000..5000 seeks to 5000.
                            checkTimeRange(this@EditRecordFragment,
                                curTime,
                                startTime,
                                endTime,
                                RangeSeekCallback(this@EditRecordFragment))
                            viewModel.playerController.scrubMode = -1
                            // Playback restarts only when the controller reports playing and the
                            // settled time is before the end of the media.
                            if (curTime < viewModel.playerController.getDuration() && viewModel.playerController.isPlaying()) {
                                viewModel.playerController.playFrom("onScrollStateChanged")
                            }
                        }
                    }
                    isOverChooseTime = false
                }
            }
        }

        /**
         * Two paths. Outside a scrub, a horizontal scroll not caused by a finger on the wave or a
         * held preview-bar handle is only checked against the cut range. During a scrub, each step
         * moves the player position to the time under the ruler's centre.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (viewModel.playerController.scrubMode != 1) {
                if (!isOnWaveTouch && !isDraggingBar && dx != 0) {
                    val curTime = rulerView.getSlideTime("onScrolledNotDrag")
                    val startTime = rulerView.getStartRecord() ?: 0L
                    val endTime = rulerView.getEndRecord() ?: 0L
                    DebugUtil.i(
                        TAG, "onScrolledNotFromDrag curTime = $curTime, startTime=$startTime, endTime=$endTime"
                    )
                    if (curTime >= 0) {
                        checkTimeRange(this@EditRecordFragment,
                            curTime,
                            startTime,
                            endTime,
                            RangeScrollCallback(rulerView, this@EditRecordFragment))
                    }
                }
            } else if (dx != 0) {
                val curTime: Long = rulerView.getSlideTime("onScrolled")
                val startTime = rulerView.getStartRecord() ?: 0L
                val endTime = rulerView.getEndRecord() ?: 0L
                val onTouchHandler = isOnWaveTouch
                DebugUtil.i(
                    TAG, "onScrolled = curTime = $curTime, startTime=$startTime, endTime=$endTime,isOnTouchHandler=$onTouchHandler"
                )
                if (curTime >= 0) {
                    // While a finger is on the wave, the position follows it without clamping; the
                    // range check is left to the touch-up handler.
                    if (isOnWaveTouch) {
                        viewModel.needsRefresh = false
                        viewModel.playerController.setPosition(curTime)
                        isOverChooseTime = false
                    } else {
                        // Once the finger has lifted and the wave is still moving, the time is
                        // clamped and an overshoot stops the fling.
                        checkTimeRange(this@EditRecordFragment,
                            curTime,
                            startTime,
                            endTime,
                            ScrollSeekCallback(rulerView, this@EditRecordFragment, this))
                    }
                }
            }
        }
    }

    /**
     * Registered with the host activity as its all-permissions-granted callback. It loads play
     * data only when read-audio permission is present, the amplitude loading state is exactly
     * false (null does not count) and onViewCreated has not already loaded.
     */
    inner class PermissionGrantedAction : () -> Unit {
        override fun invoke() {
            DebugUtil.d(TAG, "onPermissionAllGranted")
            if (PermissionUtils.hasReadAudioPermission()) {
                val isNotPrepareAmplitudeAndMark =
                    viewModel.ampLoadingState.value == false
                DebugUtil.d(
                    TAG,
                    "isNotPrepareAmplitudeAndMark:$isNotPrepareAmplitudeAndMark  isReadMarkTag:$isReadMarkTag"
                )
                if (isNotPrepareAmplitudeAndMark && !isReadMarkTag) {
                    DebugUtil.d(
                        TAG,
                        "mPermissionGrantedListener  readMarkTag"
                    )
                    viewModel.loadPlayData()
                }
            }
        }
    }

    val permissionListener = PermissionGrantedAction()

    /**
     * Handles the preview bar. Its middle line is the play position, and its two drag bars set the
     * cut start (direction 1) and the cut end (direction 2); any other direction changes no cut
     * time.
     */
    val preViewBarListener = object : GloblePreViewBar.OnBarTouchListener {
        // Captured at handle touch-down: when playback was paused, dragging a handle also moves
        // the play position along with it.
        var isPauseWhenTouchDown = false

        // Ends a middle-line drag with a full seek between beginDrag and stopTrackingTouch, then
        // records the trim statistic.
        override fun onMiddleLineDragEnd(time: Long) {
            viewModel.playerController.beginDrag()
            viewModel.needsRefresh = true
            viewModel.playerController.seekTo(time)
            viewModel.playerController.stopTrackingTouch()
            CuttingStaticsUtil.addTrimDragPreview()
        }

        // While dragging, only the position is updated; the seek happens at drag end.
        override fun onMiddleLineDragging(time: Long) {
            viewModel.needsRefresh = true
            viewModel.playerController.setPosition(time)
        }

        // Touching the middle line starts a seek; if the player is playing, it also pauses and
        // puts the wave back on the current position.
        override fun onMiddleLineTouchDown() {
            viewModel.playerController.startSeek()
            if (viewModel.playerController.isPlaying()) {
                viewModel.playerController.pausePlayback()
                resetWaveScroll()
            }
        }

        // Each move updates the matching cut time at once, moves the play position with it only
        // when playback was paused at touch-down, and redraws the cut layout.
        override fun onDragBar(direction: Int, time: Long) {
            if (direction == 1) {
                viewModel.cutStartTime.value = time
            } else if (direction == 2) {
                viewModel.cutEndTime.value = time
            }
            if (isPauseWhenTouchDown) {
                viewModel.needsRefresh = true
                viewModel.playerController.seekTime(time)
            }
            EditRecordShared.refreshCutLayout(true, binding, viewModel)
        }

        override fun onTouchDownOnBar(direction: Int, time: Long) {
            DebugUtil.i(TAG, "Fragment onTouchDownOnBar,direction=$direction, time=$time")
            isDraggingBar = true
            touchDownPosition = viewModel.cutEndTime.getValueWithDefault()
            // Decides for the whole drag whether the middle line follows the handle.
            isPauseWhenTouchDown = !viewModel.playerController.isPlaying()
            if (isPauseWhenTouchDown) {
                viewModel.needsRefresh = true
                viewModel.playerController.setPosition(time)
                binding?.preViewBar?.setMiddleLineFollowDragBar(true)
            }
        }

        // Commits the final handle time and keeps the play position inside the new range. With the
        // position at 2000, releasing the start handle at 3000 seeks to 3000, while releasing it
        // at 1500 leaves the position alone. When playback was paused at touch-down, it seeks to
        // the handle time in any case and stops the middle line following the bar.
        override fun onTouchUpOnBar(direction: Int, time: Long) {
            DebugUtil.i(
                TAG,
                "onTouchUpOnBar,direction=$direction, time=$time,isPauseWhenTouchDown=$isPauseWhenTouchDown"
            )
            val currentPosition = viewModel.currentPosition()
            if (direction == 1) {
                viewModel.cutStartTime.value = time
                if (currentPosition < time) {
                    viewModel.needsRefresh = true
                    viewModel.playerController.seekTo(time)
                }
                CuttingStaticsUtil.doCutStart()
            } else if (direction == 2) {
                viewModel.cutEndTime.value = time
                if (currentPosition > time) {
                    viewModel.needsRefresh = true
                    viewModel.playerController.seekTo(time)
                }
                CuttingStaticsUtil.doCutEnd()
            }
            if (isPauseWhenTouchDown) {
                viewModel.needsRefresh = true
                viewModel.playerController.seekTo(time)
                binding?.preViewBar?.setMiddleLineFollowDragBar(false)
            }
            // Cleared last, so that onScrolled resumes its range checks only after the cut times
            // are committed.
            isDraggingBar = false
        }
    }

    /**
     * The Rect objects are reused on every layout pass; only a real change of the container's
     * bounds triggers the work below.
     */
    inner class EditLayoutChangeListener(
        val bounds: Rect, val oldBounds: Rect, val fragment: EditRecordFragment
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            bounds.set(left, top, right, bottom)
            oldBounds.set(oldLeft, oldTop, oldRight, oldBottom)
            // Layout callbacks also fire when nothing moved. Comparing the rectangles skips the
            // work in that case, so after the setLayoutParams calls below cause another layout
            // pass, unchanged bounds end the cycle.
            if (bounds != oldBounds) {
                DebugUtil.i(TAG, "doOnLayoutChange invoke checkNeedHideOtherView")
                fragment.binding?.middleControl?.let {
                    // Dimension resources are read again here because their values can differ
                    // after a size or configuration change. The play button is resized to the
                    // circle diameter, and its icons are reset, only when the width actually
                    // differs.
                    val marginLayoutParams =
                        (it.layoutParams as ViewGroup.MarginLayoutParams)
                    marginLayoutParams.bottomMargin =
                        (it.resources.getDimension(com.renlano.common.R.dimen.circle_record_button_margin_bottom)).toInt()
                    val buttonSize =
                        (it.resources.getDimension(com.renlano.common.R.dimen.circle_record_button_diam)).toInt()
                    if (marginLayoutParams.width != buttonSize) {
                        marginLayoutParams.width = buttonSize
                        marginLayoutParams.height = buttonSize
                        fragment.binding?.btnPlay?.run {
                            refreshCircleRadius(
                                it.resources.getDimension(com.renlano.common.R.dimen.circle_record_button_radius)
                            )
                        }
                        fragment.binding?.extractIcon?.run {
                            setImageResource(R.drawable.selector_button_edit_trim)
                        }
                        fragment.binding?.removeIcon?.run {
                            setImageResource(R.drawable.selector_button_edit_remove)
                        }
                    }
                    it.setLayoutParams(marginLayoutParams)
                }
                // The title's horizontal margins are set from the resource only when its start
                // margin differs, which avoids a needless layout request.
                fragment.binding?.animTitle?.let {
                    val margin =
                        it.resources.getDimensionPixelSize(com.renlano.common.R.dimen.common_time_area_margin_horizontal)
                    if (margin != it.marginStart) {
                        val lps = it.layoutParams as ConstraintLayout.LayoutParams
                        lps.marginStart = margin
                        lps.marginEnd = margin
                        it.setLayoutParams(lps)
                    }
                }
                // The mark list gets horizontal padding from the small-window resource and a
                // percent-of-screen width.
                fragment.binding?.layoutMarklist?.let {
                    val margin =
                        it.resources.getDimension(com.renlano.common.R.dimen.common_mark_list_margin_horizontal_small_window)
                    it.setPadding(
                        margin.toInt(),
                        it.paddingTop,
                        margin.toInt(),
                        it.paddingBottom
                    )
                    it.updateConstraintPercentWidth(DensityUtil.getFloatValue(
                            it.context, com.renlano.common.R.dimen.screen_width_percent
                        ))
                }

                fragment.binding?.preViewBarAndCutLayout?.let {
                    it.updateConstraintPercentWidth(DensityUtil.getFloatValue(
                            it.context, com.renlano.common.R.dimen.screen_width_percent
                        ))
                    val margin =
                        it.resources.getDimension(R.dimen.edit_preview_bar_padding_horizontal)
                    it.setPadding(
                        margin.toInt(),
                        it.paddingTop,
                        margin.toInt(),
                        it.paddingBottom
                    )
                }
                // One dimension value is used for both the extract button's start margin and the
                // remove button's end margin.
                val bottomMargin: Int =
                    fragment.resources.getDimension(R.dimen.edit_delete_extract_margin_start_margin_edn)
                        .toInt()
                fragment.binding?.extractLayout?.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    if (bottomMargin != layoutParams.marginStart) {
                        layoutParams.setMarginStart(bottomMargin)
                    }
                    it.layoutParams = layoutParams
                }
                fragment.binding?.removeLayout?.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    if (bottomMargin != layoutParams.marginEnd) {
                        layoutParams.setMarginEnd(bottomMargin)
                    }
                    it.layoutParams = layoutParams
                }
                // With the new sizes in place, the hide cascade runs without animation and the
                // timer text is redrawn.
                fragment.checkNeedHideOtherView(false)
                fragment.updateFormattedTime(
                    fragment.viewModel.playerController.currentTimeMillis.getValueWithDefault()
                )
            }
        }
    }

    /**
     * Removes itself and the paired layout listener when the container leaves the window, so a
     * detached container keeps neither listener.
     */
    inner class ViewAttachStateListener(
        val view: View, val listener: View.OnLayoutChangeListener
    ) : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            view.removeOnAttachStateChangeListener(this)
            view.removeOnLayoutChangeListener(listener)
        }

        override fun onViewAttachedToWindow(v: View) {}
    }

    /**
     * Writes the same time to the large timer view and to the current-time label, along with a
     * spoken description for accessibility.
     */
    fun updateDurationText(time: Long) {
        updateFormattedTime(time)
        val dbTextView: TextView? = binding?.currentTime
        dbTextView?.run {
            contentDescription = TimeUtils.getContentDescriptionForTimeDuration(time)
            text = time.durationInMsFormatTimeExclusive()
        }
    }

    fun updateFormattedTime(time: Long) {
        val formatTime = TimeUtils.getFormatTimeByMillisecond(time)
        binding?.timerView?.let {
            it.fixTextFlash(formatTime)
        }
    }

    /**
     * Fills the cut total-time label and its spoken description.
     */
    fun updateTimeDisplay(time: Long) {
        binding?.cutTotalTime?.run {
            contentDescription = TimeUtils.getContentDescriptionForTimeDuration(time)
            text = time.durationInMsFormatTimeExclusive(true)
        }
    }

    /**
     * Moves the ruler's selection to the current play position and lets the ruler scroll again.
     */
    fun refreshWaveSelectTime() {
        binding?.rulerView?.run {
            setSelectTime(viewModel.currentPosition())
            setIsCanScrollTimeRuler(true)
        }
    }

    /**
     * Like refreshWaveSelectTime, but it also stops any running scroll, and it re-enables ruler
     * scrolling only when no finger is on the wave.
     */
    fun resetWaveScroll() {
        binding?.rulerView?.run {
            setSelectTime(viewModel.currentPosition())
            stopScroll()
            if (isOnWaveTouch == false) {
                setIsCanScrollTimeRuler(true)
            }
        }
    }

    /**
     * Rebuilds the wave geometry for the new width before binding the ruler again, then re-runs
     * view setup and the play-range defaults. ResponsiveUIConfig is told last, after the super
     * call.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugUtil.i(
            TAG, "onConfigurationChanged $newConfig"
        )
        if (activity != null) {
            binding?.rulerView?.run {
                val realScreenWidth = ScreenUtil.getRealScreenWidth()
                mWidth = realScreenWidth
                // A zero width from the screen query is not passed to the adapter, although mWidth
                // still takes it.
                if (realScreenWidth != 0) {
                    waveAdapter.setScreenWidth(realScreenWidth)
                }
                DebugUtil.i(
                    "WaveRecyclerView", "resetWaveData getRealScreenWidth mWidth: $mWidth"
                )
                mWaveUnitWidth = WaveSizeUtil.getWaveUnitWidth(context).toInt()
                // One wave unit spans 500 ms. For example, a unit 20 px wide gives 0.04 px per ms;
                // on a 1080 px screen the centre is at 540 px, and mCenterTime is 540 / 20 * 500 =
                // 13500 ms.
                mPxPerMs = mWaveUnitWidth / 500.0f
                NightModeUtil.isNightMode(context)
                mCenterX = mWidth / 2
                mCenterTime = (mCenterX.toFloat() / mWaveUnitWidth * 500.0f).toInt()
            }
            // The ruler's data and listeners are bound again, then its selection is put back on
            // the current position.
            setupWaveRecyclerViewBinding()
            binding?.rulerView?.run {
                setSelectTime(
                    viewModel.currentPosition()
                )
            }
        }
        requestLayoutForConfig(this)
        setupViews()
        // Fills any missing cut bounds from the duration; bounds that are already set are kept.
        initPlayRange(viewModel.playerController.getDuration())
        super.onConfigurationChanged(newConfig)
        ResponsiveUIConfig.getDefault(context).onActivityConfigChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated and wrapped directly in the binding implementation.
        val dataBindingUtil: EditRecordBinding? =
            EditRecordBindingImpl(null, inflater.inflate(R.layout.edit_record_layout, container, false))
        binding = dataBindingUtil
        DebugUtil.i(
            TAG,
            " onCreateView  ----------(null == rootView):" + (dataBindingUtil?.root == null) + " mEditViewModel " + viewModel + " ------------"
        )
        binding?.setViewModel(viewModel)
        // Each playback tick moves the ruler to the time capped at the duration. The controller's
        // position and last position take the uncapped value, and needsRefresh is cleared on every
        // tick.
        viewModel.playerController.positionListener = object : PlaybackPositionListener {
            override fun onPositionChanged(newTime: Long) {
                DebugUtil.d(
                    TAG,
                    "refreshTimerTick: newTime = $newTime"
                )
                val currentTime = min(newTime, viewModel.playerController.getDuration())
                binding?.rulerView?.run { updateCurrentTime(currentTime) }
                viewModel.run {
                    needsRefresh = false
                    playerController.setPosition(newTime)
                    playerController.lastPosition = newTime
                }
            }
        }
        // Pending bindings run now, so the root view is filled in before it is returned.
        binding?.setClickHandler(clickListener)
        binding?.executePendingBindings()
        return binding?.root
    }

    /**
     * Tears down in an order that keeps dialog state. First the ruler's listeners are detached.
     * Then syncDialogState copies the save dialog's text and visibility into the view model before
     * that dialog is dismissed. Finally, whether a loading dialog was showing or queued is
     * recorded before the dialog and its handler messages are cleared.
     */
    override fun onDestroy() {
        DebugUtil.e(TAG, "onDestroy ")
        binding?.rulerView?.run {
            dragListener = null
            setOnTouchDownOnWaveBar(null)
            setOnTouchUpOnWaveBar(null)
        }
        pendingAction?.run {
            if (target != null) {
                target = null
            }
            pendingAction = null
        }
        EditRecordShared.cancelDialog?.dismiss()
        EditRecordShared.cancelDialog = null
        syncDialogState()
        EditRecordShared.saveDialog?.dismiss()
        EditRecordShared.saveDialog = null
        viewModel.loadingShowing.value =
            (EditRecordShared.loadingDialog?.isShowing() == true) || EditRecordShared.loadingHandler.hasMessages(1)
        EditRecordShared.loadingDialog?.dismiss()
        EditRecordShared.loadingDialog = null
        EditRecordShared.loadingHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        // The view model is activity-scoped and survives recreation, so its reader, player, wave
        // data and load job are released only when the activity itself is finishing.
        val activity = activity
        if (activity?.isFinishing == true) {
            val editViewModel = viewModel
            DebugUtil.d("EditViewModel", "onActivityFinish")
            editViewModel.amplitudeReader?.stop()
            editViewModel.playerController.release()
            editViewModel.releaseWaveData()
            editViewModel.loadJob?.cancel(null)
            editViewModel.loadJob = null
            editViewModel.clipTask = null
        }
        super.onDestroy()
    }

    /**
     * Releases the marks and each listener that would outlive the view: the observeForever
     * observer, the player position callback, the preview-bar listener, the file-event listener
     * and the running animations.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val list = viewModel.markData.value
        list?.forEach {
            it.release()
        }
        viewModel.playerController.playerState.removeObserver(playingObserver)
        viewModel.playerController.positionListener = null
        binding?.preViewBar?.run { setListenter(null) }
        MultiFileObserver.getInstance().removeFileEventListener(this)
        animationControl.cancelCenterAnimation()
        animationControl.centerAnimatorSet = null
        animationControl.cancelTopAnimation()
        animationControl.topAnimatorSet = null
    }

    /**
     * Reacts only to deletes and moves while the fragment is not resumed. If the removed name is
     * the end of the play path, for example name a.mp3 for path /music/a.mp3, the player is
     * released and the activity finishes with result 1004. Null or empty names and paths are
     * ignored.
     */
    override fun onFileObserver(event: Int, path: String?, name: String?) {
        if ((event == FileObserver.MOVED_FROM || event == FileObserver.DELETE || event == FileObserver.DELETE_SELF || event == FileObserver.MOVE_SELF) && !isFragmentResumed) {
            DebugUtil.v(
                TAG,
                "onFileObserver event=$event Need ReQuerryCursor! path:$path"
            )
            val playPath = viewModel.playPath
            if (!name.isNullOrEmpty() && !playPath.isNullOrEmpty() && playPath.endsWith(name)
            ) {
                DebugUtil.d(TAG, "isDeletingFile player.pause")
                viewModel.recordName.value = null
                viewModel.playerController.release()
                activity?.setResult(1004)
                activity?.finish()
            }
        }
    }

    /**
     * The fold type is stored before the layout check, so that later animations use it even when
     * this call returns early.
     */
    override fun onFoldStateChanged(foldWindowType: Int) {
        animationControl.foldWindowType = foldWindowType
        if (binding?.waveLayout?.isLaidOut != true) {
            DebugUtil.i(
                TAG, "onFoldStateChanged return by not layOut foldWindowType=$foldWindowType"
            )
            return
        }
        val dataBinding = binding
        val hasMarkData = !isMarkListEmpty()
        if (dataBinding != null) {
            DebugUtil.i("EditViewAnimationControl", "doAnimFoldStateChanged,hasMarkData=$hasMarkData")
            // Replays the mark list's show or hide animation for the new window type; a list that
            // is hidden or has no marks is animated away.
            if (dataBinding.layoutMarklist.visibility == View.VISIBLE && hasMarkData) {
                animationControl.animShowMarkList(true, dataBinding)
            } else {
                animationControl.animHideMarkList(true, dataBinding)
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        DebugUtil.i(TAG, "onMultiWindowModeChanged $isInMultiWindowMode")
        // On leaving multi-window mode, the ruler selection is set again from the current time.
        if (!isInMultiWindowMode) {
            binding?.rulerView?.setSelectTime(viewModel.playerController.currentTimeMillis.getValueWithDefault())
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    override fun onPause() {
        isFragmentResumed = false
        super.onPause()
    }

    /**
     * Registers this view model's player controller with the shared player manager each time the
     * page returns to the front.
     */
    override fun onResume() {
        isFragmentResumed = true
        super.onResume()
        AudioPlayerManager.getInstance().playerController = viewModel.playerController
        // When the player state is 0, the ruler is moved back to the current position.
        if (viewModel.playerController.playerState.value == 0) {
            binding?.rulerView?.setSelectTime(viewModel.currentPosition())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? PermissionActivity)?.setPermissionGrantedListener(permissionListener)
        val editViewModel = viewModel
        val arguments = arguments
        // The activity-scoped view model reads the arguments only once. On recreation
        // argumentsBundle is already set, so the play path, name, position and marks from the
        // first creation are kept.
        if (editViewModel.argumentsBundle == null) {
            editViewModel.argumentsBundle = arguments
            editViewModel.playPath = arguments?.getString("playPath")
            editViewModel.recordName.value = editViewModel.argumentsBundle?.getString("playName")
            editViewModel.mimeType = editViewModel.argumentsBundle?.getString("mimeType")
            // Missing values fall back to -1 for the type and the record id, 0 for the seek
            // position and false for isFromOtherApp.
            editViewModel.recordType.value = editViewModel.argumentsBundle?.getInt("recordType", -1)
            editViewModel.playerController.setPosition(
                editViewModel.argumentsBundle?.getLong("seekto", 0L) ?: 0L
            )
            editViewModel.recordId = editViewModel.argumentsBundle?.getLong("recordId", -1L) ?: -1L
            editViewModel.isFromOtherApp =
                editViewModel.argumentsBundle?.getBoolean("isFromOtherApp", false) ?: false
            editViewModel.markData.value =
                editViewModel.argumentsBundle?.getParcelableArrayList<MarkDataBean>("mark")
            // The play URI is built from the record id, which is -1 when the argument is absent.
            editViewModel.playerController.setPlayUri(MediaDBUtils.genUri(editViewModel.recordId), false)
        }
        // Skipped when restoring from saved state, so the notification call runs only on a fresh
        // creation.
        if (savedInstanceState == null) {
            // Ask the notification component to cancel its notification for this page
            val notificationMode = NotificationAction.getNotificationMode(viewModel.isFromOtherApp)
            val notificationPage = 2
            executeStitchAction("Notification", "cancelNotificationModeAndGroup", notificationMode, notificationPage)
        }
        setupViews()
        // In right-to-left languages the preview bar is mirrored.
        if (BaseApplication.sIsRTLanguage) {
            binding?.preViewBar?.setReverseLayout(true)
        }
        binding?.preViewBar?.setListenter(preViewBarListener)
        val toolbar = binding?.toolbar
        toolbar?.inflateMenu(R.menu.menu_edit_record)
        saveMenuItem = binding?.toolbar?.menu?.findItem(R.id.save)
        toolbar?.setTitle(com.renlano.common.R.string.cut_title_new)
        toolbar?.setIsTitleCenterStyle(true)
        toolbar?.setOnMenuItemClickListener(MenuItemClickListener(this@EditRecordFragment))
        setupWaveRecyclerViewBinding()
        TimeSetUtils(viewLifecycleOwner, DoTimeSetCallback(this))
        EditRecordShared.refreshCutLayout(false, binding, viewModel)
        DebugUtil.d(
            TAG,
            "----------onCreateView-(bundle == null):" + (savedInstanceState == null) + "------------"
        )
        // Play data is loaded here only on a fresh start with permission; otherwise
        // PermissionGrantedAction loads it later, and isReadMarkTag stops a second load.
        if (savedInstanceState == null && PermissionUtils.hasReadAudioPermission()) {
            isReadMarkTag = true
            viewModel.loadPlayData()
        }
        AudioPlayerManager.getInstance().playerController = viewModel.playerController
        // Duration feeds two observers. Observers tied to viewLifecycleOwner are removed when the
        // view is destroyed, unlike playingObserver below.
        viewModel.playerController.durationLiveData.observe(
            viewLifecycleOwner, Observer(DurationObserver(this))
        )
        viewModel.cutStartTime.observe(
            viewLifecycleOwner, Observer(CutStartTimeObserver(this))
        )
        viewModel.cutEndTime.observe(
            viewLifecycleOwner, Observer(CutEndTimeObserver(this))
        )
        viewModel.waveState.clipStatus.observe(
            viewLifecycleOwner, EditStateObserver(this, 1)
        )
        viewModel.waveState.clipProgress.observe(
            viewLifecycleOwner, Observer(ClipProgressObserver(this))
        )
        viewModel.playerController.durationLiveData.observe(
            viewLifecycleOwner, Observer(TotalTimeObserver(this))
        )
        viewModel.playerController.playerState.observeForever(playingObserver)
        viewModel.markData.observe(
            viewLifecycleOwner, Observer(MarkDataListObserver(this))
        )
        viewModel.amplitudes.observe(
            viewLifecycleOwner, Observer(AmplitudeListObserver(this))
        )
        viewModel.playerController.currentTimeMillis.observe(
            viewLifecycleOwner, Observer(CurrentTimeObserver(this))
        )
        viewModel.ampLoadingState.observe(
            viewLifecycleOwner, Observer(AmpLoadingFinishHandler(this))
        )
        viewModel.saveEnabled.observe(
            viewLifecycleOwner, Observer(MenuEnabledSetter(this))
        )
        viewModel.playerController.positionLiveData.observe(
            viewLifecycleOwner, Observer(LastPlayTimeSetter(this))
        )
        MultiFileObserver.getInstance().addFileEventListener(this)
        // Dialogs that were open when the previous view was destroyed are shown again; the save
        // dialog reopens in restore mode so the name typed earlier is kept.
        if (viewModel.dialogShowing.value == true) {
            showSaveClipDialog(true)
        }
        if (viewModel.loadingShowing.value == true) {
            EditRecordShared.showLoadingDialog(
                activity
            )
        }
        val window = activity?.window
        val activity = activity
        if (window != null && activity != null) {
            // The window draws behind the system bars, and the root view's insets listener takes
            // over placing the content.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            binding?.root?.run {
                ViewCompat.setOnApplyWindowInsetsListener(
                    this,
                    NavigationInsetsCallback(this@EditRecordFragment, activity)
                )
            }
        }
        ResponsiveUIConfig.getDefault(context).uiStatus.observe(
            viewLifecycleOwner, Observer(UiConfigChangeHandler(this))
        )
        // A null offset makes the divider margin fall back to half the status bar plus navigation
        // bar height.
        updateCenterDividerMargin(null)
        binding?.run {
            // The scroll-hint listener is added only when both the list and its footer divider
            // exist in this layout.
            if (markListview != null && editMarkListFooterDivider != null) {
                markListview?.viewTreeObserver?.addOnDrawListener(
                    ScrollHintVisibilityListener(this@EditRecordFragment, 1)
                )
            }
        }
    }

    /**
     * Copies the save dialog's current name and showing flag into the view model; with no dialog,
     * the name becomes null and the flag false.
     */
    fun syncDialogState() {
        viewModel.pendingNewName = EditRecordShared.saveDialog?.newContent
        viewModel.dialogShowing.value = EditRecordShared.saveDialog?.isShowing == true
    }

    /**
     * Hides the mark list, wave, title and preview bar in turn while the space between the
     * header and the middle controls is too small for them.
     */
    fun checkNeedHideOtherView(isAnimator: Boolean) {
        // Heights are only valid once the wave layout has been laid out; earlier calls return
        // without changing anything.
        if (binding?.waveLayout?.isLaidOut != true) {
            DebugUtil.i(
                TAG, "checkNeedHideOtherView return by not layOut "
            )
            return
        }
        DebugUtil.i(TAG, "checkNeedHideOtherView. isAnimator$isAnimator ")
        val dataBinding = binding ?: return
        val dataBinding2 = dataBinding.waveLayout
        val dataBinding3 = dataBinding.animTitle
        val dataBinding4 = dataBinding.layoutMarklist
        val previewLayout = dataBinding.preViewBarAndCutLayout
        val dataBinding5 = dataBinding.middleControl
        // The space available is the distance from the app bar's bottom to the middle controls'
        // top.
        val waveViewHeight = dataBinding5.top - dataBinding.abl.bottom
        val hasMarkData = !isMarkListEmpty()
        val dataBinding6 = getDimenOffset(com.renlano.common.R.dimen.common_max_time_layout_height)
        val dimensionPixelOffset =
            resources.getDimensionPixelOffset(com.renlano.common.R.dimen.common_wave_view_margin_top)
        val waveViewTopMargin =
            animationControl.getWaveViewHeight(hasMarkData) + dimensionPixelOffset
        var markListHeight = 0
        markListHeight =
            if (hasMarkData) getDimenOffset(com.renlano.lanvatix.R.dimen.mark_item_height) + getDimenOffset(R.dimen.mark_area_padding_vertical) else 0
        val previewLayoutHeight = previewLayout.height
        val waveRecyclerViewHeight: Int =
            if (animationControl.isCenterDividerShown()) dataBinding.viewCenterDivider.height else 0
        // Each fallback drops one more view from the sum. Example with 600 px available, wave
        // height plus top margin 300, time area 120, mark list 80, preview 90 and no divider: the
        // gap is 600-300-120-80-90 = 10, so everything shows. With 550 px the gap is -40, the mark
        // list is hidden and the next check begins.
        val gap =
            waveViewHeight - waveViewTopMargin - dataBinding6 - markListHeight - previewLayoutHeight - waveRecyclerViewHeight
        if (gap >= 0) {
            dataBinding2.visibility = View.VISIBLE
            dataBinding4.visibility =
                if (hasMarkData) View.VISIBLE else View.GONE
            dataBinding3.visibility = View.VISIBLE
            previewLayout.visibility = View.VISIBLE
            if (hasMarkData) {
                animationControl.animShowMarkList(isAnimator, dataBinding)
            } else {
                animationControl.animHideMarkList(isAnimator, dataBinding)
            }
        } else {
            dataBinding4.visibility = View.GONE
            // The second try uses the wave height as if there were no marks, and drops the mark
            // list and the divider from the sum.
            val waveViewHeight2 =
                if (hasMarkData) animationControl.getWaveViewHeight(false) + dimensionPixelOffset else waveViewTopMargin
            val gap2 = waveViewHeight - waveViewHeight2 - dataBinding6 - previewLayoutHeight
            if (gap2 >= 0) {
                dataBinding2.visibility = View.VISIBLE
                dataBinding3.visibility = View.VISIBLE
                previewLayout.visibility = View.VISIBLE
                animationControl.animHideMarkList(isAnimator, dataBinding)
            } else {
                dataBinding2.visibility = View.GONE
                // Without the wave, only the time area and the preview bar must fit.
                val gap3 = waveViewHeight - dataBinding6 - previewLayoutHeight
                if (gap3 >= 0) {
                    dataBinding3.visibility = View.VISIBLE
                    previewLayout.visibility = View.VISIBLE
                    animationControl.animHideMarkList(isAnimator, dataBinding)
                } else {
                    dataBinding3.visibility = View.GONE
                    // Last step: the title is hidden, and the preview bar stays only if it fits on
                    // its own.
                    previewLayout.visibility =
                        if (waveViewHeight - previewLayoutHeight >= 0) View.VISIBLE else View.GONE
                    animationControl.animHideMarkList(isAnimator, dataBinding)
                }
            }
        }
    }

    /**
     * Back-press path. With nothing to save, it finishes the activity straight away; otherwise it
     * shows a bottom confirmation whose positive button exits through ExitClipClickListener and
     * whose negative button keeps editing.
     */
    fun showCancelClipDialog() {
        viewModel.pendingNewName = null
        EditRecordShared.cancelDialog?.dismiss()
        EditRecordShared.cancelDialog = null
        val cancelEnabled = viewModel.saveEnabled.value ?: false
        val activity = activity
        val name = viewModel.recordName.value
        val markList = viewModel.markData.value
        val viewModel = viewModel
        // Returns quietly when the activity, record name or mark list is not yet available;
        // cancelEnabled cannot be null here, since it defaults to false.
        if (!allNotNull(
                cancelEnabled,
                activity,
                name,
                markList,
                viewModel
            )
        ) {
            DebugUtil.d(
                "EditViewUtils", "createCancelClipDialog params is null return"
            )
            return
        }
        if (!cancelEnabled) {
            activity?.finish()
            return
        }
        ToastManager.clearToast()
        if (activity != null) {
            EditRecordShared.cancelDialog =
                COUIAlertDialogBuilder(
                    activity, style.COUIAlertDialog_Bottom
                )
                    .setTitle(com.renlano.common.R.string.crop_record_exit_title)
                    .setMessage(com.renlano.common.R.string.crop_record_exit_msg).setPositiveButton(
                        com.renlano.common.R.string.crop_record_exit_title,
                        ExitClipClickListener(cancelEnabled, viewModel, activity)
                    ).setNegativeButton(
                        com.renlano.common.R.string.crop_record_exit_continue,
                        ContinueEditClickListener.INSTANCE
                    ).create()
            EditRecordShared.cancelDialog?.show()
            ViewUtils.updateWindowLayoutParams(EditRecordShared.cancelDialog?.window)
        }
    }

    /**
     * With isRestore true, the dialog reopens after recreation with the name kept in
     * pendingNewName; with false, it starts from a default name built from the media record.
     */
    fun showSaveClipDialog(isRestore: Boolean) {
        if (!isRestore) {
            viewModel.pendingNewName = null
        }
        val activity = activity
        val recordName = viewModel.recordName.value
        var resolvedName = viewModel.pendingNewName
        val markData = viewModel.markData.value
        val vm = viewModel
        val createSaveItems = arrayOf(
            activity,
            recordName,
            markData,
            vm
        )
        if (!allNotNull(*createSaveItems)) {
            DebugUtil.d("EditViewUtils", "createSaveClipDialog params is null return")
            return
        }
        val oldUri = vm.playerController.getPlayUri()
        // The record is looked up by the player's URI; with no matching row, the save is abandoned
        // with an error log.
        val mediaRecord =
            MediaDBUtils.queryRecordByUri(oldUri) ?: run {
                DebugUtil.e(
                    "EditViewUtils", " queryRecordByUri mediaRecord is null ,clip failed."
                )
                return
            }
        val defaultName = EditRecordShared.getNewFileName(mediaRecord, recordName)
        if (!isRestore) {
            resolvedName = defaultName
        }
        // An empty resolved name, such as a restore with no saved text, shows no dialog.
        if (resolvedName.isNullOrEmpty() || activity == null) {
            return
        }
        val newDialog = SaveCutNewFileDialog(
            activity,
            resolvedName,
            SaveClipListener(activity, mediaRecord, markData, vm)
        )
        // Stored in EditRecordShared so that onDestroy can read its state and dismiss it.
        EditRecordShared.saveDialog = newDialog
        newDialog.record = mediaRecord
        newDialog.show()
    }

    /**
     * A zero duration leaves the range untouched. Example: with a 60000 ms duration and no bounds
     * yet, the range becomes 0..60000; bounds already set are left as they are.
     */
    fun initPlayRange(duration: Long) {
        if (duration == 0L) {
            return
        }
        if (viewModel.cutStartTime.value == null) {
            viewModel.cutStartTime.value = 0L
        }
        if (viewModel.cutEndTime.value == null) {
            viewModel.cutEndTime.value = duration
        }
    }

    fun updateCenterDividerMargin(heightOffset: Int?) {
        val centerDividerView = binding?.viewCenterDivider ?: return
        val marginLayoutParams =
            centerDividerView.layoutParams as ConstraintLayout.LayoutParams
        // Example: with a null offset, a status bar of 80 px and a navigation bar of 120 px give a
        // top margin of 100 px; a given offset is halved the same way.
        marginLayoutParams.topMargin = (heightOffset
            ?: (StatusBarUtil.getStatusBarHeight(centerDividerView.context) + StatusBarUtil.getNavigationBarHeight(
                centerDividerView.context
            ))) / 2
        centerDividerView.layoutParams = marginLayoutParams
    }

    /**
     * Runs from onViewCreated and again from onConfigurationChanged. Each call binds the
     * accessibility delegates and timer text, and builds a new mark list adapter from the current
     * marks.
     */
    fun setupViews() {
        binding?.btnPlay?.run {
            accessibilityDelegate = ActionAccessibilityDelegate(viewModel, binding?.btnPlay)
        }
        binding?.timerView?.run {
            accessibilityDelegate = TimeAccessibilityDelegate(viewModel)
            updateDurationText(viewModel.playerController.currentTimeMillis.getValueWithDefault())
        }
        binding?.recordName?.text =
            viewModel.recordName.value.title()
        markListAdapter = AnimatorHolder(
            activity, false, false, false, false
        ).apply {
            listener = MenuItemClickListener(this@EditRecordFragment)
            setData(viewModel.markData.value, null)
        }
        binding?.markListview?.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = markListAdapter
            addItemDecoration(com.renlano.common.R.dimen.card_margin_top_buttom)
        }
        // The Rect objects are created once per listener and reused across its layout callbacks.
        binding?.container?.run {
            val bounds = Rect()
            val oldBounds = Rect()
            val listener =
                EditLayoutChangeListener(bounds, oldBounds, this@EditRecordFragment)
            addOnLayoutChangeListener(listener)
            addOnAttachStateChangeListener(
                ViewAttachStateListener(
                    this, listener
                )
            )
        }
    }

    /**
     * Binds the ruler to the view model's amplitudes, drag listener and duration, and wires its
     * handle moves, scrolling and touch gestures. It sets needsRefresh first.
     */
    fun setupWaveRecyclerViewBinding() {
        viewModel.needsRefresh = true
        binding?.rulerView?.run {
            val rulerView = this
            setAmplitudeList(viewModel.amplitudes.value)
            setMaxAmplitudeSource(viewModel.maxAmplitudeSource)
            dragListener = viewModel.dragListener
            binding?.preViewBar?.invalidate()
            val duration = viewModel.playerController.getDuration()
            // The total time is passed to the ruler only when the duration is known.
            if (duration > 0L) {
                setTotalTime(duration)
            }
            // Handle moves on the ruler post the new cut times, which reach observers later on the
            // main thread.
            setHandlerMoveListener(object : TimeListener {
                override fun onStartTimeChange(newValue: Long) {
                    viewModel.cutStartTime.postValue(newValue)
                }

                override fun onEndTimeChange(newValue: Long) {
                    viewModel.cutEndTime.postValue(newValue)
                }
            })
            addOnScrollListener(WaveScrollListener(this))
            // Finger-down on the wave stops the timer and enters scrub mode, so WaveScrollListener
            // only positions the player until finger-up.
            setOnTouchDownOnWaveBar {
                DebugUtil.i(TAG, "onTouchDownOnWaveBar")
                isOnWaveTouch = true
                viewModel.playerController.startSeek()
                viewModel.playerController.stopTimer()
                viewModel.playerController.scrubMode = 1
                rulerView.setPreTimeMillis(-1L)
            }
            // Finger-up caps the slide time to the duration and floors it at 0, clamps it into the
            // cut range with a seek, then leaves scrub mode and resumes playback if the controller
            // reports playing.
            setOnTouchUpOnWaveBar {
                DebugUtil.i(TAG, "onTouchUpOnWaveBar")
                isOnWaveTouch = false
                var curTime = rulerView.getSlideTime("onTouchUpOnWaveBar")
                if (curTime > viewModel.playerController.getDuration()) {
                    curTime = viewModel.playerController.getDuration()
                }
                val time = if (curTime < 0L) 0L else curTime
                val startTime = rulerView.getStartRecord() ?: 0L
                val endTime = rulerView.getEndRecord() ?: 0L
                // Example: lifting at 7000 with a range of 1000..5000 seeks to 5000 and marks a
                // refresh.
                checkTimeRange(this@EditRecordFragment, time, startTime, endTime, TouchUpSeekCallback())
                viewModel.playerController.stopTrackingTouch()
                viewModel.playerController.scrubMode = -1
                if (viewModel.playerController.isPlaying()) {
                    viewModel.playerController.playFrom("onTouchUpOnWaveBar")
                }
            }
        }
    }

    /**
     * True only when the mark list is loaded and holds no marks.
     */
    fun isMarkListEmpty(): Boolean {
        // A null list counts as not empty, so callers treat marks as present until loading has
        // finished.
        val value = viewModel.markData.value
        return value != null && value.size == 0
    }

    /**
     * Back is always consumed; leaving goes through the cancel dialog or its direct finish.
     */
    override fun onBackPressed(): Boolean {
        showCancelClipDialog()
        return true
    }

    override fun onUserChange() {
        viewModel.setUserChangeState(false)
    }

    /**
     * Calls an action on another component by name through reflection. Interceptors can answer
     * first, the global ones and then those on the request; the first that returns true ends the
     * call with the value it put in the response. Otherwise the named method on the resolved class
     * is invoked, on an instance from InstanceProvider unless the method is static. A missing
     * class, method or instance yields null, and an exception from the call is logged with the
     * response value left as it was.
     */
    private fun executeStitchAction(component: String, action: String, vararg args: Any?): Any? {
        val builder = StitchRequest.Builder(component, action)
        val request = ActionFactory.buildRequest(builder, arrayOf(*args), builder)
        val componentClass = ClassResolver.getComponentClass(request.componentName) ?: return null
        val response = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addGlobalInterceptors(interceptors)
        request.interceptors?.let { interceptors.addAll(it) }
        for (interceptor in interceptors) {
            if (interceptor.intercept(request, response)) {
                return response.value
            }
        }
        val method = ReflectHelper.findMethod(componentClass, request.actionName)
        if (method == null) {
            DebugUtil.w(TAG, "actionMethod is null ${request.componentName}, action = ${request.actionName}")
            return null
        }
        val target: Any? = if (!Modifier.isStatic(method.modifiers)) {
            InstanceProvider.getInstance(request.componentName, componentClass) ?: return null
        } else {
            null
        }
        try {
            val params = request.params
            response.value = if (params != null) method.invoke(target, *params) else method.invoke(target)
        } catch (e: InvocationTargetException) {
            ErrorLog.logError("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.logError("StitchManager", "execute", e)
        }
        return response.value
    }

    /**
     * Reads from the application context's resources rather than from this fragment's.
     */
    fun getDimenOffset(res: Int): Int {
        return BaseApplication.getAppContext().resources.getDimensionPixelOffset(res)
    }
}
