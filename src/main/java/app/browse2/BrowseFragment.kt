/*
 * Runs the home recordings list: the fragment-scoped view model feeds the list, load, sync and tab
 * state through BrowseFragmentObserver instances, while edit mode and selection live in the
 * RecordDragStates maps keyed by the current tab id. The view model is created in onCreate, the
 * binding in onCreateView and the adapter in onViewCreated, so code touching them assumes that
 * order. Switching tab moves the observers from the old tab's entries to the new tab's and reloads
 * the data. File-change broadcasts and later resumes post one shared refresh runnable on the list
 * view. The edit bar's send, rename and delete go through NavigationViewManager, which is built
 * over a snapshot of the selected rows.
 */
package app.browse2

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.browse.BrowseViewModel as ActivityBrowseViewModel
import app.action.callComponent
import app.recording.navigation.NavigationViewManager
import app.tips.BrowseAdapter
import app.tips.RecordDragStates
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R
import com.renlano.browsefile.home.BrowseLayoutManager
import com.renlano.browsefile.home.load.BrowseViewModel
import com.renlano.browsefile.home.view.QuestionnaireGuideTipView
import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior
import com.renlano.browsefile.home.view.cloudtip.TipStatusObserver
import com.renlano.common.databean.Record
import com.renlano.common.utils.FileDealUtil
import com.renlano.common.widget.OSImageView
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import databinding.FragmentBrowseFileBinding
import search.SearchFragment
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import com.renlano.base.backpressed.OnBackPressedListener

/**
 * The home list: toolbar with title, subtitle (recording count) and menu, the tabs "all" (0) and
 * "call recordings" (4), the list of recordings with its empty, loading and no-permission views,
 * the record button and, in edit mode, the bottom navigation (send, rename, delete).
 */
class BrowseFragment : Fragment(), OnBackPressedListener {

    /**
     * Assigned in onCreateView; any method that touches the views throws if it runs before then.
     */
    lateinit var mBinding: FragmentBrowseFileBinding
    /**
     * Fragment-scoped, created in onCreate; fastPlayHelper checks isInitialized before handing it
     * out.
     */
    lateinit var viewModel: BrowseViewModel
    /**
     * Set in onViewCreated; refreshToolbarMenu checks isInitialized before calling hasContent,
     * while the other methods read it directly.
     */
    lateinit var adapter: BrowseAdapter

    val logTag = "BrowseFragment"

    /** Current tab: 0 all recordings, 4 call recordings. */
    var tabId = 0
    /** Key of the selection state maps in [RecordDragStates]; the current tab. */
    val selectionKey: Int
        get() = tabId

    /**
     * Cached in onCreateOptionsMenu; until then refreshToolbarMenu returns at once.
     */
    var menu: Menu? = null
    /**
     * Null when the app bar's CoordinatorLayout behavior is absent or not a PrimaryTitleBehavior.
     */
    var titleBehavior: PrimaryTitleBehavior? = null
    /**
     * hideQuestionCard releases its space and drops the reference.
     */
    var questionnaireView: QuestionnaireGuideTipView? = null
    /**
     * Added as an observer of the view lifecycle, so it follows the view rather than the fragment.
     */
    var tipStatusObserver: TipStatusObserver? = null
    var navigationContainer: View? = null
    /**
     * Passed to NavigationViewManager and the send action; when null, updateCheckedCount and
     * selectNavigationItem do nothing.
     */
    var navigationView: COUINavigationView? = null
    var navPaddingBottom = 0
    var emptyView: ScrollView? = null
    var emptyImage: OSImageView? = null
    var permissionView: ScrollView? = null
    var permissionButton: TextView? = null
    var loadingView: View? = null
    /** The view the edit-mode bar animation shows and hides: the bottom navigation. */
    val animatedView: View?
        get() = navigationContainer
    /**
     * Dismissed in onDestroyView, and only when it is showing.
     */
    var syncDialog: AlertDialog? = null
    /**
     * Built on the first rename and reused afterwards; onDestroyView dismisses its dialog.
     */
    var editDialogHelper: BrowseEditDialogHelper? = null
    /**
     * Built on the first search and dropped by hideSearch, so the next search creates a new one.
     */
    var searchFragment: SearchFragment? = null
    var searchListener: SearchView.OnQueryTextListener? = null
    var itemDragHelper: ItemDragHelper? = null
    /** Owns the edit bar's rename and delete dialogs. */
    var navigationManager: NavigationViewManager? = null
    var currentNoteId: String? = null
    var pendingSearch: String? = null
    var hideCallback: () -> Unit = {}

    /** The list's inline player, for the activity's "is something playing" check. */
    val fastPlayHelper: BrowseViewModel?
        get() = if (this::viewModel.isInitialized) viewModel else null

    /**
     * Posted on the list view by delayRefresh; the isAdded check skips the reload when it runs
     * after the fragment has left its activity.
     */
    val refreshRunnable = Runnable {
        if (isAdded) {
            viewModel.loadPermissionData()
        }
    }

    /**
     * Every broadcast reposts the refresh with no delay; because delayRefresh removes the pending
     * post first, three broadcasts arriving before the post runs cause one reload, not three.
     */
    private val fileChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugUtil.i(logTag, "onReceive ${intent?.action}")
            delayRefresh(0L)
        }
    }

    /**
     * Scoped to the activity, so every caller in the same activity gets the same instance, unlike
     * the fragment's own viewModel.
     */
    fun activityViewModel(): ActivityBrowseViewModel =
        ViewModelProvider(requireActivity()).get(ActivityBrowseViewModel::class.java)

    fun playViewModel(): ActivityBrowseViewModel = activityViewModel()

    /**
     * setHasOptionsMenu is needed for onCreateOptionsMenu and onOptionsItemSelected to be called;
     * the view model starts on tab 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = ViewModelProvider(this).get(BrowseViewModel::class.java)
        viewModel.type = tabId
        viewModel.stateLiveData.value = tabId
        // Both tab keys go through ensureTab before any view code reads the RecordDragStates maps
        // with them; those reads are null-safe and would skip observing silently for a missing
        // key.
        RecordDragStates.ensureTab(0)
        RecordDragStates.ensureTab(4)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentBrowseFileBinding.inflate(inflater, container, false)
        // Data-binding expressions then stop observing when the view is destroyed, not the
        // fragment.
        mBinding.lifecycleOwner = viewLifecycleOwner
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.setSupportActionBar(mBinding.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
        mBinding.toolbarTitle.setText(com.renlano.common.R.string.all_the_recordings)
        // Null when the app bar has no behavior of that type.
        titleBehavior = ((mBinding.appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior)
                as? PrimaryTitleBehavior
        navPaddingBottom = 0

        // The layout manager and the click handler both receive this fragment.
        adapter = BrowseAdapter(this, BrowseItemClickHandler(this))
        mBinding.listView.layoutManager = BrowseLayoutManager(this, context)
        mBinding.listView.adapter = adapter
        mBinding.listView.addOnItemTouchListener(DragCancelTouchListener(this))

        mBinding.redCircleIcon.setOnClickListener {
            viewModel.startRecord(this, false, false, false)
        }
        mBinding.tabAll.setOnClickListener { switchTab(0) }
        mBinding.tabCall.setOnClickListener { switchTab(4) }

        // Each BrowseFragmentObserver gets this fragment and its own number: 0 list data, 3 load
        // state, 4 remove-cloud state, 5 sync error and 6 state here; 1 and 2 are used by showTab
        // for edit mode and selection.
        viewModel.listData.observe(viewLifecycleOwner, BrowseFragmentObserver(this, 0))
        // The current tab's edit-mode and selection observers are attached before the load-state
        // observer.
        showTab()
        viewModel.state.loadState.observe(viewLifecycleOwner, BrowseFragmentObserver(this, 3))
        viewModel.removeCloudState.observe(viewLifecycleOwner, BrowseFragmentObserver(this, 4))
        viewModel.syncErrorMessage.observe(viewLifecycleOwner, BrowseFragmentObserver(this, 5))
        viewModel.stateLiveData.observe(viewLifecycleOwner, BrowseFragmentObserver(this, 6))
        // Cloud tip links in the subtitle and the sync checks on resume.
        tipStatusObserver = TipStatusObserver(childFragmentManager, mBinding.toolbarSubtitle, mBinding.bounceLayout, viewModel)
            .also { viewLifecycleOwner.lifecycle.addObserver(it) }

        // Unregistered in onDestroyView, with the same LocalBroadcastManager.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(fileChangeReceiver, IntentFilter("com.oplus.soundrecorder.recordFileChanged"))
        }
        // First load of this view; onResume skips its reload the first time because of this call.
        viewModel.loadPermissionData()
    }

    override fun onResume() {
        super.onResume()
        // Recordings made meanwhile (or a permission granted) show up when the list comes back.
        if (viewModel.hasLoaded) {
            // hasLoaded is false on the first resume, so only later resumes reload. It lives in
            // the view model, so after a configuration change the first resume reloads too.
            delayRefresh(0L)
        }
        viewModel.hasLoaded = true
    }

    /**
     * The receiver and the pending refresh go before super, so no reload is posted to or run
     * against a destroyed view.
     */
    override fun onDestroyView() {
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(fileChangeReceiver) }
        mBinding.listView.removeCallbacks(refreshRunnable)
        dismissSyncDialog()
        editDialogHelper?.dismissDialog()
        navigationManager?.releaseDialogs()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_browse, menu)
        this.menu = menu
        // The menu starts out matching the current tab's edit state.
        refreshToolbarMenu(RecordDragStates.editModeStates[tabId]?.value, tabId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both edit entries toggle the mode; the other entries of that id pair are hidden by
            // refreshToolbarMenu.
            R.id.item_edit, R.id.item_edit_big -> viewModel.toggleEditMode()
            R.id.item_search -> showSearch()
            R.id.item_cancel -> viewModel.exitEditModeIfNeeded()
            R.id.item_select_all -> selectAll()
            // Routed through callComponent, which returns null and does nothing when the Setting
            // component cannot be resolved.
            R.id.item_setting -> callComponent("Setting", "launchForResult", this, REQUEST_CODE_SETTING)
            else -> return handleNavigationItem(item)
        }
        return true
    }

    /** Back in edit mode leaves it, as Cancel does; otherwise the host handles back. */
    override fun onBackPressed(): Boolean {
        // Outside edit mode, false lets the host handle back.
        if (RecordDragStates.editModeStates[tabId]?.value != true) return false
        viewModel.exitEditModeIfNeeded()
        return true
    }

    /** Bottom navigation of edit mode: send, rename, delete. */
    fun handleNavigationItem(item: MenuItem): Boolean {
        // Read before the activity check; the copies passed to the dialogs fix the selection at
        // the moment of the tap.
        val selected = selectedRecords()
        val activity = activity ?: return false
        when (item.itemId) {
            // Files are identified by media id, turned into strings.
            R.id.item_send -> FileDealUtil.sendRecordFiles(activity, ArrayList(selected.map { it.mediaId.toString() }), navigationView)
            // Rename needs exactly one row: with two rows selected nothing happens, yet the item
            // still counts as handled.
            R.id.item_rename -> if (selected.size == 1) {
                val helper = editDialogHelper ?: BrowseEditDialogHelper(this).also { editDialogHelper = it }
                // A copy, so later selection changes do not alter the list the helper holds.
                helper.selectedRecordList = ArrayList(selected)
                helper.showEditDialog(selected[0])
            }
            R.id.item_delete -> if (selected.isNotEmpty()) {
                // Nothing is deleted here; confirmDelete asks first.
                BrowseFileOperations.confirmDelete(this)
            }
            else -> return false
        }
        // True for any of the three ids, even when the size check skipped the action.
        return true
    }

    /** The selected rows of the current tab, in list order. */
    fun selectedRecords(): List<RecordDragStates> = adapter.dataList.filter { it.isSelected() }

    /**
     * The edit bar's dialogs over the records selected now (published for the task in
     * [RecordDragStates.mainDialogStatesMap]); a finished rename or delete leaves edit mode and
     * reloads the list.
     */
    fun navigationViewManager(): NavigationViewManager {
        // requireActivity throws when the fragment is not attached.
        val activity = requireActivity()
        val records = ConcurrentHashMap<Long, Record>()
        // A fresh map keyed by media id on each call, so deselected rows do not linger.
        selectedRecords().forEach { records[it.mediaId] = it.toRecord() }
        // Published under the activity's task id, with the LiveData created on first use; setting
        // value requires the main thread.
        RecordDragStates.mainDialogStatesMap.getOrPut(activity.taskId) { MutableLiveData() }.value = records
        // Built once; its callback leaves edit mode and reloads the list after a rename or delete
        // finishes.
        val manager = navigationManager ?: NavigationViewManager(activity, navigationView).also {
            it.callback = object : NavigationViewManager.OperationListener {
                override fun onOperationFinished(operationType: Int, recordList: ArrayList<Record>?) {
                    viewModel.exitEditModeIfNeeded()
                    delayRefresh(0L)
                }
            }
            navigationManager = it
        }
        // Called on every request, after the snapshot above has been published.
        manager.loadSelectedRecords()
        return manager
    }

    /** A long press drags the selected recordings out of the list (to another app, e.g. in split screen). */
    fun startDragOut(view: View) {
        // Built on the first drag and reused.
        val helper = itemDragHelper ?: ItemDragHelper().also { itemDragHelper = it }
        helper.startDrag(view, selectedRecords().map { it.toRecord() })
    }

    private fun switchTab(newTab: Int) {
        if (newTab == tabId) return
        // Edit mode is left on the old tab, before tabId changes.
        viewModel.exitEditModeIfNeeded()
        // The old tab's observers are removed before tabId changes; otherwise the old tab's edit
        // mode and selection would keep driving this fragment alongside the new one.
        RecordDragStates.editModeStates[tabId]?.removeObservers(viewLifecycleOwner)
        RecordDragStates.checkedRecords[tabId]?.removeObservers(viewLifecycleOwner)
        tabId = newTab
        viewModel.type = newTab
        viewModel.stateLiveData.value = newTab
        showTab()
        // The list is empty of the new tab's rows until this load delivers.
        viewModel.loadData(newTab)
    }

    /** Marks the current tab and watches its edit mode and selection. */
    private fun showTab() {
        // Only one tab is marked selected; any id other than 0 or 4 would mark neither.
        mBinding.tabAll.isSelected = tabId == 0
        mBinding.tabCall.isSelected = tabId == 4
        RecordDragStates.editModeStates[tabId]?.observe(viewLifecycleOwner, BrowseFragmentObserver(this, 1))
        RecordDragStates.checkedRecords[tabId]?.observe(viewLifecycleOwner, BrowseFragmentObserver(this, 2))
    }

    /**
     * Toggles on counts alone: with 5 rows and 3 ticked, all 5 become ticked; with 5 of 5 ticked,
     * the map is cleared.
     */
    private fun selectAll() {
        val all = adapter.dataList
        val liveData = RecordDragStates.checkedRecords[tabId] ?: return
        // With no map yet, a new one is filled and published.
        val map = liveData.value ?: java.util.concurrent.ConcurrentHashMap()
        if (map.size == all.size) map.clear() else all.forEach { map[it.mediaId] = it }
        // The same map object is set again so that observers are notified of the change in place.
        liveData.value = map
        // Keeps the count state equal to the map size.
        RecordDragStates.checkedCountStates[tabId]?.value = map.size
    }

    private fun showSearch() {
        if (searchFragment == null) {
            searchFragment = SearchFragment()
        }
        val fragment = searchFragment ?: return
        // replace swaps out any fragment already in the container; commitAllowingStateLoss does
        // not throw after state is saved, but the change can be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.search_container, fragment, "SearchFragment")
            .commitAllowingStateLoss()
        mBinding.searchContainer.visibility = View.VISIBLE
    }

    fun hideSearch() {
        searchFragment?.let { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        searchFragment = null
        // The container is hidden even when no fragment was shown.
        mBinding.searchContainer.visibility = View.GONE
    }

    /**
     * The tabId parameter is only logged; visibility depends on the edit flag and on whether the
     * list has content.
     */
    fun refreshToolbarMenu(isEdit: Boolean?, tabId: Int) {
        val menu = menu ?: return
        val edit = isEdit == true
        val hasContent = this::adapter.isInitialized && adapter.hasContent()
        // Edit and search are shown only outside edit mode and with rows to act on.
        menu.findItem(R.id.item_edit)?.isVisible = !edit && hasContent
        // The large edit entry and the speaker entry are always hidden here.
        menu.findItem(R.id.item_edit_big)?.isVisible = false
        menu.findItem(R.id.item_search)?.isVisible = !edit && hasContent
        menu.findItem(R.id.item_speaker)?.isVisible = false
        // Cancel and select-all are shown only in edit mode, settings only outside it.
        menu.findItem(R.id.item_cancel)?.isVisible = edit
        menu.findItem(R.id.item_select_all)?.isVisible = edit
        menu.findItem(R.id.item_setting)?.isVisible = !edit
        DebugUtil.i(logTag, "refreshToolbarMenu edit=$edit tab=$tabId")
    }

    /**
     * With 2 rows ticked, send and delete are enabled and rename is disabled.
     */
    fun updateCheckedCount(count: Int) {
        navigationView?.menu?.let {
            it.findItem(R.id.item_send)?.isEnabled = count > 0
            it.findItem(R.id.item_rename)?.isEnabled = count == 1
            it.findItem(R.id.item_delete)?.isEnabled = count > 0
        }
    }

    fun refreshSelection() {
        // A missing tab entry or map counts as 0 rows.
        val count = RecordDragStates.checkedRecords[tabId]?.value?.size ?: 0
        updateCheckedCount(count)
        if (RecordDragStates.editModeStates[tabId]?.value == true) {
            // Nothing ticked keeps the "Select items" that edit mode starts with.
            val title = if (count == 0) resources.getString(com.renlano.common.R.string.choose_item)
            else resources.getQuantityString(R.plurals.selected_count, count, count)
            // Both the custom title view and the toolbar's own title get the text.
            mBinding.toolbarTitle.text = title
            mBinding.toolbar.title = title
        }
        // Rebinds every row so the check marks follow the map.
        adapter.notifyDataSetChanged()
    }

    fun delayRefresh(delay: Long) {
        // Removing first keeps at most one refresh pending, and the latest delay wins.
        mBinding.listView.removeCallbacks(refreshRunnable)
        mBinding.listView.postDelayed(refreshRunnable, delay)
    }

    fun onEditModeUpdated() {
        val isEdit = RecordDragStates.editModeStates[tabId]?.value == true
        // The record button area is hidden while editing, making room for the edit bar.
        mBinding.bottomPanel.visibility = if (isEdit) View.GONE else View.VISIBLE
        // Rebinds every row so they switch between the list and edit layouts.
        adapter.notifyDataSetChanged()
    }

    fun refreshLayout() {
        mBinding.root.requestLayout()
    }

    /** Plays the "pressed" scale of a long-pressed row. */
    fun animateItem(itemView: View, enterEdit: Boolean, duration: Int) {
        // The row grows from 96% to full size over the given duration.
        ValueAnimator.ofFloat(0.96f, 1f).apply {
            this.duration = duration.toLong()
            addUpdateListener(AnimationUpdateListener(itemView, 3))
            start()
        }
        if (enterEdit) {
            // Entering edit mode brings the count state in line with the rows already ticked.
            RecordDragStates.checkedCountStates[tabId]?.value =
                RecordDragStates.checkedRecords[tabId]?.value?.size ?: 0
        }
    }

    fun hideQuestionCard() {
        // The reference is dropped only after the view has released its space.
        questionnaireView?.releaseSpace()
        questionnaireView = null
    }

    fun adjustFlexibleWindow() {
        // Flexible-window, fold and unfold changes all only ask for a new layout of the root view.
        refreshLayout()
    }

    fun applyFoldLayout() {
        refreshLayout()
    }

    fun applyUnfoldLayout() {
        refreshLayout()
    }

    fun resetHeaderViews() {
        hideQuestionCard()
    }

    fun hideTipViews() {
        mBinding.toolbarSubtitle.setCompoundStartDrawables(0)
    }

    /**
     * No-ops, kept so that callers compile; the same holds for the two below.
     */
    fun showContentTips() = Unit

    fun showContentHeader() = Unit

    fun showContentFooter() = Unit

    fun dismissSyncDialog() {
        // Only a dialog that is showing gets dismissed, so a missing or already closed dialog is
        // ignored.
        if (syncDialog?.isShowing == true) {
            syncDialog?.dismiss()
        }
    }

    fun updateModeStatus(status: Int?) {
        // Only logs the status.
        DebugUtil.i(logTag, "updateModeStatus $status")
    }

    fun selectNavigationItem(index: Int) {
        val menu = navigationView?.menu ?: return
        // Out-of-range indexes are ignored: with 3 items, index 3 checks nothing.
        if (index in 0 until menu.size()) {
            menu.getItem(index).isChecked = true
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
        /**
         * Request code for the settings screen launched from the menu.
         */
        const val REQUEST_CODE_SETTING = 114
    }
}
