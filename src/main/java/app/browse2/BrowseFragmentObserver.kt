/*
 * Adapts the browse fragment's LiveData streams into UI changes through one Observer type: each
 * instance is built with an eventId, and onChanged routes the value to a branch that knows that
 * stream's value type. The branches cover list data, edit mode, load state, cloud sync results and
 * errors, tab changes, delayed refreshes, fold or unfold status, UI config changes, recorder mode
 * and menu idle signals. No state is held here: each branch reads and writes the fragment's views,
 * lazily inflated stubs and fields, and the fragment's view model. Several branches inflate a
 * ViewStub only on first need, so later calls reuse the view stored on the fragment.
 */
package app.browse2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.garberex.responsiveui.config.UIConfig
import com.renlano.base.BaseApplication
import com.renlano.base.ext.isFlexibleWindow
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.ScreenUtil
import com.renlano.browsefile.R
import com.renlano.browsefile.home.view.QuestionnaireGuideTipView
import com.renlano.common.R as CommonR
import item.RecordItem
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FunctionOption
import questionnaire.QuestionnaireCallback
import app.stitch.StitchRequest
import app.interceptor.Interceptor
import app.browse.load.LoadState
import app.tips.RecordDragStates
import cloud2.CloudTipManager
import databinding.FragmentBrowseFileBinding
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import result.ResultHolder
import host.DialogHost
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * One observer class for the fragment's LiveData; [eventId] selects which source is handled.
 */
class BrowseFragmentObserver(@JvmField val fragment: BrowseFragment, @JvmField val eventId: Int) :
    Observer<Any?> {

    /**
     * Read through the fragment on every access, so each branch uses whatever binding the fragment
     * holds at the time of the callback.
     */
    private val binding: FragmentBrowseFileBinding
        get() = fragment.mBinding

    /**
     * Read fresh from the fragment each time, so no view model reference is captured when the
     * observer is built.
     */
    private val viewModel
        get() = fragment.viewModel

    /**
     * Each branch casts value to the type its eventId expects, so an instance must only observe
     * the LiveData matching its eventId. A mismatch, such as a Boolean stream on eventId 0, throws
     * ClassCastException.
     */
    override fun onChanged(value: Any?) {
        // Every branch ends with return, so exactly one branch runs per change. The else branch
        // takes every eventId outside 0 to 11.
        when (eventId) {
            0 -> {
                // Event 0 delivers the full record list. The adapter's whole data list is replaced
                // and redrawn with notifyDataSetChanged, with no diffing.
                val records = value as List<RecordItem>
                if (DebugUtil.isLogOpen()) {
                    Logger2.logJoined("onDataChanged ", records.size, "BrowseFragment")
                }
                // Adapter and view work happens only while the fragment has a context. The count
                // post at the bottom of this branch still runs when it has none.
                if (fragment.context != null) {
                    fragment.adapter.dataList = records.toMutableList() as ArrayList<RecordItem>
                    fragment.adapter.notifyDataSetChanged()
                    val activity = fragment.activity
                    if (activity != null) {
                        // The questionnaire card is considered only when the activity is attached
                        // and the adapter has content.
                        if (fragment.adapter.hasContent()) {
                            // On EXP builds the card is always hidden. Otherwise an existing
                            // header at key -4 is updated in place, a new card is built when the
                            // network is usable, and the card is hidden when the network is
                            // invalid.
                            if (BaseUtil.isEXP()) {
                                fragment.hideQuestionCard()
                            } else {
                                DebugUtil.i(
                                    "BrowseFragment",
                                    "checkQuestionCardView"
                                )
                                val oldQAView =
                                    fragment.adapter.getHeaderView(-4) as? QuestionnaireGuideTipView
                                if (oldQAView != null) {
                                    DebugUtil.i(
                                        "BrowseFragment",
                                        "checkQuestionCardView,oldQAView not null"
                                    )
                                    oldQAView.updateSpace()
                                } else if (!NetworkUtils.isNetworkInvalid(fragment.context)) {
                                    // The previous questionnaire view releases its space before a
                                    // new one replaces the fragment's reference, so two cards
                                    // never keep space together.
                                    fragment.questionnaireView?.releaseSpace()
                                    val questionView = QuestionnaireGuideTipView(activity, fragment.lifecycleScope, object : QuestionnaireCallback {})
                                    fragment.questionnaireView = questionView
                                } else {
                                    fragment.hideQuestionCard()
                                }
                            }
                        }
                    }
                    // Flexible-window layout is adjusted on every data change, so it tracks list
                    // contents as well as window changes.
                    if (fragment.activity.isFlexibleWindow()) {
                        fragment.adjustFlexibleWindow()
                    }

                    // With an empty list the collapsible title is reset, since there is nothing
                    // left to scroll under it.
                    if (records.isEmpty()) {
                        DebugUtil.d("BrowseFragment", "onDataChanged, expandSubTitle")
                        fragment.titleBehavior?.resetTitle()
                    }
                    // Selection and toolbar menu are refreshed after the new data is set, using
                    // the edit state stored for the current tab in RecordDragStates.
                    fragment.refreshSelection()
                    fragment.refreshToolbarMenu(RecordDragStates.editModeStates[fragment.tabId]?.value, fragment.tabId)
                }
                // The activity-level count comes from viewModel.loadedCount, not from
                // records.size.
                fragment.activityViewModel().showCountLiveData.postValueSafe(viewModel.loadedCount)
                return
            }

            1 -> {
                // Event 1 carries the edit-mode flag. A null flag is treated as leaving edit mode
                // for titles, but the raw value still goes to refreshToolbarMenu and the animation
                // listener.
                val isEdit = value as Boolean?
                DebugUtil.i(fragment.logTag, "updateEditModeChange >> $isEdit")
                val inEditMode = isEdit ?: false
                // Refresh is delayed by 300 ms only when entering edit mode, and runs at once (0
                // ms) when leaving or when the flag is null.
                fragment.delayRefresh(if (isEdit == true) 300L else 0L)
                DebugUtil.i(fragment.logTag, "updateTitleEditModeChange >> $inEditMode")
                // In edit mode the title shows the choose-item text, the subtitle is hidden but
                // keeps its space, and the title stops responding to clicks.
                if (inEditMode) {
                    binding.toolbar.title = fragment.resources.getString(CommonR.string.choose_item)
                    binding.toolbarTitle.setText(CommonR.string.choose_item)
                    binding.toolbarSubtitle.visibility = View.INVISIBLE
                    binding.toolbarTitle.isClickable = false
                } else {
                    binding.toolbarTitle.isClickable = true
                    // When the view model's state is 4 the in-call recording tab title is used.
                    // Every other state, null included, shows the all-recordings title.
                    if (viewModel.stateLiveData.value != 4) {
                        binding.toolbarTitle.setText(CommonR.string.all_the_recordings)
                        binding.toolbar.title = fragment.resources.getString(CommonR.string.all_the_recordings)
                    } else {
                        binding.toolbarTitle.setText(CommonR.string.incall_recording_tab)
                        binding.toolbar.title = fragment.resources.getString(CommonR.string.incall_recording_tab)
                    }
                    binding.toolbarSubtitle.visibility = View.VISIBLE
                }

                // The title behavior learns the new mode before the navigation bar is built and
                // animated.
                fragment.titleBehavior?.inEditMode = inEditMode
                // The bottom navigation is inflated once, on the first edit-mode change. Later
                // events skip this block because the container is stored and the stub reports
                // itself inflated.
                if (fragment.navigationContainer == null && !binding.navigationStub.isInflated) {
                    fragment.navigationContainer = binding.navigationStub.viewStub?.inflate()
                    fragment.navigationView =
                        fragment.navigationContainer?.findViewById(R.id.navi_menu_tool)
                    fragment.navigationContainer?.run {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            fragment.navPaddingBottom
                        )
                    }
                    // Small screens get item layout type 0, all others type 1.
                    if (ScreenUtil.isSmallScreen(fragment.context)) {
                        fragment.navigationView?.setItemLayoutType(0)
                    } else {
                        fragment.navigationView?.setItemLayoutType(1)
                    }
                    // Only the first navigation child, when there is one, gets the send content
                    // description.
                    val tempChild: View? =
                        if ((fragment.navigationView?.childCount
                                ?: 0) > 0
                        ) fragment.navigationView?.getChildAt(0) else null
                    tempChild?.contentDescription = fragment.getString(CommonR.string.send)
                    fragment.navigationView?.setOnItemSelectedListener {
                        fragment.onOptionsItemSelected(it)
                    }
                    // The checked count is set from the tab's checked records right after
                    // inflation, so a freshly built bar shows the current selection. A missing
                    // entry counts as 0.
                    var temp =
                        RecordDragStates.checkedRecords[fragment.tabId]?.value
                    val selectedCount = temp?.size ?: 0
                    fragment.updateCheckedCount(selectedCount)
                }
                // The menu is refreshed with the view model's state, defaulting to 0, rather than
                // with fragment.tabId.
                fragment.refreshToolbarMenu(isEdit, viewModel.stateLiveData.value ?: 0)
                // The navigation bar animates on every edit-mode change once it exists, including
                // the first change that inflated it.
                if (fragment.navigationContainer != null) {
                    val translationStart: Float
                    val translationEnd: Float
                    val alphaStart: Float
                    val alphaEnd: Float
                    // Entering edit mode slides the bar up from dp10 to 0 and fades it in from 0
                    // to 1. Leaving runs the reverse: 0 to dp10, alpha 1 to 0.
                    if (isEdit == true) {
                        //enter edit mode navigation bar animation
                        translationStart = fragment.resources
                            .getDimensionPixelOffset(CommonR.dimen.dp10)
                            .toFloat()
                        translationEnd = 0f
                        alphaStart = 0f
                        alphaEnd = 1f
                    } else {
                        //exit edit mode navigation bar animation
                        translationEnd = fragment.resources
                            .getDimensionPixelOffset(CommonR.dimen.dp10)
                            .toFloat()
                        translationStart = 0f
                        alphaEnd = 0f
                        alphaStart = 1f
                    }
                    // The bar is made visible before the animation starts, in both directions, so
                    // a fade-out is visible while it runs. The listener below receives isEdit to
                    // handle the end state.
                    fragment.navigationContainer?.visibility = View.VISIBLE
                    AnimatorSet().apply {
                        val translationAnimator = ObjectAnimator.ofFloat(
                            fragment.navigationContainer,
                            View.TRANSLATION_Y,
                            translationStart,
                            translationEnd
                        )
                        val alphaAnimator = ObjectAnimator.ofFloat(
                            fragment.navigationContainer,
                            View.ALPHA,
                            alphaStart,
                            alphaEnd
                        )
                        // Both animators share the 130 ms duration and the interpolator set on the
                        // AnimatorSet, so slide and fade stay in step.
                        duration = 130L
                        interpolator = PathInterpolator(0.2f, 0f, 1f, 1f)
                        playTogether(translationAnimator, alphaAnimator)
                        addListener(VisibilityAnimatorListener(isEdit, fragment))
                        start()
                    }
                }
                // After layout refresh the title behavior is told the list scrolled, and
                // pull-to-refresh is re-enabled or disabled for the new mode.
                fragment.refreshLayout()
                fragment.titleBehavior?.onListScroll(true)
                viewModel.updateRefreshEnable(binding.bounceLayout)
                fragment.onEditModeUpdated()
                return
            }

            2 -> {
                fragment.refreshSelection()
                return
            }

            3 -> {
                // Event 3 carries the load state. Each state shows one of four panels (empty,
                // list, loading, permission) and hides the others. A null state changes nothing
                // but still refreshes the layout below.
                when (value as LoadState?) {
                    LoadState.Empty -> {
                        // Edit mode is left before the empty panel shows, since nothing remains to
                        // select.
                        viewModel.exitEditModeIfNeeded()
                        DebugUtil.i(fragment.logTag, "showEmptyView")
                        DebugUtil.i("BrowseFragment", "ensureEmptyLayout--------")
                        // The empty panel is inflated once and its image is looked up at the same
                        // time, then reused on later Empty states.
                        if (fragment.emptyView == null && !binding.emptyStub.isInflated) {
                            fragment.emptyView =
                                binding.emptyStub.viewStub?.inflate() as? ScrollView
                            fragment.emptyImage =
                                fragment.emptyView?.findViewById(R.id.mEmptyImage)
                        }
                        fragment.emptyView?.visibility = View.VISIBLE
                        fragment.permissionView?.visibility = View.GONE
                        binding.listView.visibility = View.GONE
                        fragment.loadingView?.visibility = View.GONE
                        binding.toolbarSubtitle.visibility = View.INVISIBLE
                        // Search stays visible only when loadedCount is above 0. For example, a
                        // count of 0 hides search along with the edit and speaker items.
                        val recycleCount = viewModel.loadedCount
                        val isRecycleListEmpty = recycleCount <= 0
                        fragment.menu?.findItem(R.id.item_edit)?.isVisible = false
                        // The large-screen edit item is hidden only when the screen is not small.
                        if (!ScreenUtil.isSmallScreen(fragment.context)) {
                            fragment.menu?.findItem(R.id.item_edit_big)?.isVisible = false
                        }
                        fragment.menu?.findItem(R.id.item_speaker)?.isVisible = false
                        fragment.menu?.findItem(R.id.item_search)?.isVisible =
                            !isRecycleListEmpty
                        fragment.emptyImage?.initImageResource()
                        fragment.resetHeaderViews()
                        fragment.hideTipViews()
                    }

                    // Content state shows the list with its tips, header and footer. The subtitle
                    // is hidden while the current tab is in edit mode.
                    LoadState.Content -> {
                        DebugUtil.i(fragment.logTag, "showContentView")
                        viewModel.updateRefreshEnable(binding.bounceLayout)
                        binding.listView.visibility = View.VISIBLE
                        fragment.permissionView?.visibility = View.GONE
                        fragment.emptyView?.visibility = View.GONE
                        fragment.loadingView?.visibility = View.GONE
                        fragment.showContentTips()
                        fragment.showContentHeader()
                        fragment.showContentFooter()
                        val isActionBarSelectMode = RecordDragStates.editModeStates[fragment.tabId]?.value ?: false
                        binding.toolbarSubtitle.visibility = if (isActionBarSelectMode) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                        // When cloud tips are enabled, a Stitch request to CloudTipManagerAction's
                        // isRefreshUIOfSync decides whether the count subtitle update is skipped.
                        // With cloud tips disabled the result is false and the subtitle is always
                        // updated.
                        val usePartialRefresh = if (CloudTipManager.isEnabled()) {
                            // Ask the cloud tip component through Stitch, by reflection unless an interceptor answers
                            val request = StitchRequest(
                                StitchRequest.Builder("CloudTipManagerAction", "isRefreshUIOfSync")
                            )
                            // The component class is resolved first, because the reflective call
                            // below needs it both for method lookup and to get an instance.
                            val actionClass = ClassResolver.findClass(request.componentName)
                            val resultHolder = ResultHolder()
                            val interceptors = ArrayList<Interceptor>()
                            InterceptorChain.addDefaults(interceptors)
                            // Interceptors from the request and the default list are walked in
                            // order. The first one that returns true from intercept stops the
                            // walk, and whatever it put into resultHolder stands as the answer.
                            val iterator = InterceptorChain.iterator(
                                request.interceptors,
                                interceptors,
                                request.interceptors
                            )
                            var intercepted = false
                            while (iterator.hasNext()) {
                                if ((iterator.next() as Interceptor).intercept(request, resultHolder)) {
                                    intercepted = true
                                    break
                                }
                            }
                            // Without an interceptor the action is called by reflection. A missing
                            // method or a missing instance only logs, and the result stays unset.
                            if (!intercepted) {
                                val method: Method? = ReflectHelper.findMethod(actionClass, request.actionName)
                                if (method == null) {
                                    Logger2.logJoined(
                                        "actionMethod is null ",
                                        request.componentName,
                                        ",action = ",
                                        request.actionName,
                                        "message"
                                    )
                                } else {
                                    // A static action is invoked with a null receiver. An instance
                                    // action needs InstanceProvider to supply the component
                                    // instance.
                                    val isStatic = Modifier.isStatic(method.modifiers)
                                    val target = if (isStatic) {
                                        null
                                    } else {
                                        InstanceProvider.getInstance(request.componentName, actionClass)
                                    }
                                    if (!isStatic && target == null) {
                                        ErrorLog.logInstanceNull()
                                    } else {
                                        try {
                                            // Params are spread as varargs when present. With null
                                            // params the method is invoked with no arguments.
                                            val args = request.params
                                            val result = if (args != null) {
                                                method.invoke(target, *args)
                                            } else {
                                                method.invoke(target)
                                            }
                                            // Only a Boolean return is stored. Any other return,
                                            // an exception or an unset holder all end as false
                                            // through the safe cast below.
                                            if (result is Boolean) {
                                                resultHolder.value = result
                                            }
                                        } catch (e: IllegalAccessException) {
                                            ErrorLog.logError("StitchManager", "execute", e)
                                        } catch (e: InvocationTargetException) {
                                            ErrorLog.logError("StitchManager", "execute", e)
                                        } catch (e: Exception) {
                                            ErrorLog.logError("StitchManager", "execute", e)
                                        }
                                    }
                                }
                            }
                            (resultHolder.value as? Boolean) ?: false
                        } else false

                        // The plural resource follows the view model's state: 4 uses the
                        // call-record plural, and any other value uses the record plural. With
                        // loadedCount 3 the call is getQuantityString(id, 3, 3), choosing the form
                        // for 3 and putting 3 into the text.
                        if (!usePartialRefresh) {
                            val pluralsId = when (viewModel.stateLiveData.value) {
                                0 -> CommonR.plurals.count_record
                                4 -> CommonR.plurals.count_call_record
                                else -> CommonR.plurals.count_record
                            }
                            val showCount = viewModel.loadedCount
                            binding.toolbarSubtitle.setTitleText(
                                fragment.resources.getQuantityString(
                                    pluralsId, showCount, showCount
                                ),
                                ""
                            )
                        }
                        // The tip observer receives the loaded count each time content is shown,
                        // whether or not the subtitle was updated.
                        fragment.tipStatusObserver?.tipStatus = viewModel.loadedCount
                    }

                    // Querying and Loading share one view. Tips are hidden first in every case.
                    LoadState.QUERYING, LoadState.Loading -> {
                        DebugUtil.i(fragment.logTag, "showQueryingView")
                        fragment.hideTipViews()
                        // The loading panel is not shown over a list that has content or over a
                        // visible empty panel, so a reload does not flash a spinner over existing
                        // results.
                        if (fragment.adapter.hasContent() || (fragment.emptyView?.visibility == View.VISIBLE)) {
                            DebugUtil.i(
                                "BrowseFragment",
                                "if list view content is not empty or empty visible, don't show loading view."
                            )
                        } else {
                            // The loading panel is inflated once and stored on the fragment. The
                            // other panels are hidden only when it is shown.
                            if (fragment.loadingView == null && !binding.loadingStub.isInflated) {
                                fragment.loadingView = binding.loadingStub.viewStub?.inflate()
                                fragment.loadingView?.findViewById<View>(CommonR.id.loadingView)
                            }
                            fragment.loadingView?.visibility = View.VISIBLE
                            fragment.permissionView?.visibility = View.GONE
                            fragment.emptyView?.visibility = View.GONE
                            binding.listView.visibility = View.GONE
                        }
                    }

                    // The permission panel is inflated once, with its texts chosen by Android
                    // version: Android T and later use the read-audio wording, older versions the
                    // storage wording.
                    LoadState.NoPermission -> {
                        DebugUtil.i(fragment.logTag, "showNoPermissionView")
                        if (fragment.permissionView == null && !binding.permissionStub.isInflated) {
                            fragment.permissionView = binding.permissionStub.viewStub
                                ?.inflate() as ScrollView
                            fragment.permissionButton =
                                fragment.permissionView?.findViewById(R.id.btn_permission_operate)
                            fragment.permissionView?.findViewById<TextView>(R.id.tips_permission_denied)
                                ?.setText(
                                    if (BaseUtil.isAndroidTOrLater()) CommonR.string.permission_open_read_audio_dialog_title_v2 else CommonR.string.storage_permission_denied,
                                )
                            fragment.permissionView?.findViewById<TextView>(R.id.tips_hint_permission_denied)
                                ?.setText(
                                    if (BaseUtil.isAndroidTOrLater()) CommonR.string.permission_open_read_audio_empty_desc_v2 else CommonR.string.storage_permission_describe_v2,
                                )
                        }

                        // The button's text and click action are set again on every NoPermission
                        // state, because the rationale answer can change between visits.
                        fragment.activity?.let { activity ->
                            fragment.permissionButton?.run {
                                // With a rationale available, the button requests the permission
                                // again after recording the denied-jump reason. Otherwise it sends
                                // the user to the system settings page.
                                if (PermissionUtils.hasReadAudioPermissionRationale(activity)) {
                                    text = BaseApplication.getAppContext().getString(CommonR.string.permission_open_dialog)
                                    setOnClickListener {
                                        PermissionUtils.checkPermissionReport(PermissionUtils.START_REASON_PERMISSION_DENIED_JUMP)
                                        PermissionUtils.setEnterReason(PermissionUtils.START_REASON_PERMISSION_DENIED_JUMP)
                                        PermissionUtils.requestPermission(activity)
                                    }
                                } else {
                                    text =
                                        BaseApplication.getAppContext().getString(CommonR.string.app_name_settings)
                                    setOnClickListener {
                                        PermissionUtils.checkPermissionReport(PermissionUtils.START_REASON_PERMISSION_DENIED_DIALOG)
                                        PermissionUtils.toSystemSettingPage(activity)
                                    }
                                }
                            }
                        }

                        // The permission panel replaces the list, loading and empty panels, and
                        // header and tip views are reset.
                        fragment.permissionView?.visibility = View.VISIBLE
                        binding.listView.visibility = View.GONE
                        fragment.loadingView?.visibility = View.GONE
                        fragment.emptyView?.visibility = View.GONE
                        fragment.hideTipViews()
                        fragment.resetHeaderViews()
                    }

                    // A null load state leaves all panels as they are.
                    null -> Unit
                }
                // Layout is refreshed after every load state, including null.
                fragment.refreshLayout()
                return
            }

            4 -> {
                // Event 4 carries the cloud-removal flag as a non-null Boolean. When true, a
                // removal toast is shown on the toolbar's next message-queue turn, cancelling any
                // earlier toast.
                val remove = value as Boolean
                binding.toolbar.post {
                    if (remove) {
                        val toastString =
                            fragment.resources.getString(R.string.remove_cloud_sync_item_toast)
                        BubbleToastUtil.cancel()
                        BubbleToastUtil.show(fragment.context, toastString)
                    }
                }
                // When not removing, the sync dialog is dismissed and its reference cleared, so a
                // later sync builds a new one.
                if (!remove) {
                    fragment.dismissSyncDialog()
                    fragment.syncDialog = null
                }
                // The host activity, when it is a DialogHost, is told the removal flag and whether
                // the view model holds a non-blank sync error message.
                val dialogHost = fragment.activity as? DialogHost
                if (dialogHost != null) {
                    dialogHost.onSyncStateChanged(
                        remove,
                        !viewModel.syncErrorMessage.value.isNullOrBlank(),
                        SyncDoneCallback(fragment)
                    )
                }
                return
            }

            5 -> {
                // Event 5 carries a sync error message, possibly null. Only a non-blank message
                // produces a toast, posted to the toolbar.
                val error =
                    value as String?
                binding.toolbar.post {
                    val hasError = !error.isNullOrBlank()
                    DebugUtil.i(
                        "BrowseFragment",
                        "syncStateLiveData observer: " + error + ", hasError? " + hasError
                    )
                    if (hasError) {
                        BubbleToastUtil.cancel()
                        BubbleToastUtil.show(fragment.activity, error)
                    }
                }
                // The host is told the current removal state, with null treated as false, along
                // with the error flag, using SyncStateCallback instead of the removal branch's
                // SyncDoneCallback.
                val dialogHost = fragment.activity as? DialogHost
                if (dialogHost != null) {
                    dialogHost.onSyncStateChanged(
                        viewModel.removeCloudState.value ?: false,
                        !error.isNullOrBlank(), SyncStateCallback(fragment)
                    )
                }
                return
            }

            6 -> {
                // Event 6 carries the new tab id. The menu refresh pairs the edit state stored for
                // fragment.tabId with the incoming id.
                val tabId = value as Int
                fragment.refreshToolbarMenu(RecordDragStates.editModeStates[fragment.tabId]
                    ?.value, tabId)
                // Tabs 0 and -1 get the all-recordings title and tab 4 the in-call title. Any
                // other id leaves the title unchanged.
                when (tabId) {
                    0 -> {
                        binding.toolbarTitle.setText(
                            fragment.getString(CommonR.string.all_the_recordings)
                        )
                        binding.toolbar.title =
                            fragment.getString(CommonR.string.all_the_recordings)
                    }

                    4 -> {
                        binding.toolbarTitle.setText(
                            fragment.getString(CommonR.string.incall_recording_tab)
                        )
                        binding.toolbar.title =
                            fragment.getString(CommonR.string.incall_recording_tab)
                    }

                    -1 -> {
                        binding.toolbarTitle.setText(
                            fragment.getString(CommonR.string.all_the_recordings)
                        )
                        binding.toolbar.title =
                            fragment.getString(CommonR.string.all_the_recordings)
                    }
                }
                // The tab id is stored as the tip observer's last status, whatever the id.
                fragment.tipStatusObserver?.lastTipStatus = tabId
                return
            }

            7 -> {
                // Event 7's value is used as a delay in milliseconds for the fragment's refresh
                // runnable.
                val actionId = value as Int
                // Any pending run is removed before reposting, so bursts of events collapse into
                // one refresh. For example, values 300 then 100 in quick succession give a single
                // refresh 100 ms after the second.
                binding.listView.removeCallbacks(fragment.refreshRunnable)
                binding.listView.postDelayed(fragment.refreshRunnable, actionId.toLong())
                return
            }

            8 -> {
                // Event 8 carries a behavior status. Null or a repeat of lastStatus is ignored.
                val status = value as Int?
                if (status != null && viewModel.lastStatus != status) {
                    val intValue: Int = status
                    DebugUtil.i(
                        "BrowseFragment",
                        "setBehaviorStatus status :" + intValue + "     lastStatus: " + viewModel.lastStatus
                    )
                    // Transitions only act when horizontal phone layout is enabled. When it is
                    // off, lastStatus is never updated either.
                    if (FunctionOption.PHONE_NEED_HORIZONTAL) {
                        // Only paired transitions change layout: 1 to 0 and 3 to 2 unfold after
                        // setting the adapter title size (0 when there is no title behavior), and
                        // 0 to 1 and 2 to 3 fold. A jump such as 0 to 3 only records the new
                        // status.
                        when (intValue) {
                            0 -> if (viewModel.lastStatus == 1) {
                                fragment.adapter.setTitleTextSize(
                                    fragment.titleBehavior?.finalTextSize
                                        ?: 0f
                                )
                                fragment.applyUnfoldLayout()
                            }

                            1 -> if (viewModel.lastStatus == 0) {
                                fragment.applyFoldLayout()
                            }

                            2 -> if (viewModel.lastStatus == 3) {
                                fragment.adapter.setTitleTextSize(
                                    fragment.titleBehavior?.finalTextSize
                                        ?: 0f
                                )
                                fragment.applyUnfoldLayout()
                            }

                            3 -> if (viewModel.lastStatus == 2) {
                                fragment.applyFoldLayout()
                            }
                        }
                        // The new status is recorded after the comparison, because every case
                        // above compares against the previous value.
                        viewModel.lastStatus = intValue
                    }
                }
                return
            }

            9 -> {
                // Event 9 carries a UI config status. An open edit dialog is rebuilt so it fits
                // the new configuration.
                val config = value as UIConfig.Status
                DebugUtil.d("BrowseFragment", "onUI config change to $config")
                // The typed text is read from the dialog and kept in the view model before
                // dismissal, so the text is not lost when the dialog closes.
                if (fragment.editDialogHelper?.editDialog?.isShowing == true) {
                    fragment.editDialogHelper?.let { it.editText = it.getCurrentText() }
                    viewModel.editContent = fragment.editDialogHelper?.editText
                    fragment.editDialogHelper?.dismissDialog()
                    val helper = fragment.editDialogHelper
                    // The dialog is reopened only for the first selected record. With an empty
                    // selection it stays closed.
                    if (helper != null && helper.selectedRecordList.size > 0) {
                        helper.showEditDialog(helper.selectedRecordList[0])
                    }
                }
                return
            }

            10 -> {
                // Event 10 carries the recorder mode. Mode 2 selects navigation item 0, and every
                // other value, null included, selects item 3.
                val recorderModeStatus = value as Int?
                fragment.updateModeStatus(recorderModeStatus)
                if (recorderModeStatus == 2) {
                    fragment.selectNavigationItem(0)
                } else {
                    fragment.selectNavigationItem(3)
                }
                return
            }

            11 -> {
                // Event 11 ignores its value and sends empty message 6 to the menu helper's
                // handler, if the helper has one.
                val handler = viewModel.menuHelper.handler
                handler?.sendEmptyMessage(6)
                return
            }

            else -> {
                // Any other eventId expects a non-null Int. Only 0 triggers the menu helper's idle
                // handling, and other values are ignored.
                val actionId = value as Int
                if (actionId == 0) {
                    viewModel.menuHelper.handleIdle()
                }
                return
            }
        }
    }
}
