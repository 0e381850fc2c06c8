/*
 * Runs the playback screen: an audio page and, with speech-to-text on, a transcript page in tabs,
 * every bottom-bar and button-panel control tied to a fragment-scoped PlaybackViewModel, plus
 * handling of file moves and deletes, renames and results of launched screens. onViewCreated
 * builds the view models and mark controller; later handlers reach them through null-safe calls
 * and do nothing without them. Dialog state goes into the view model in onDestroyView and is read
 * back after recreation. Calls into other modules go through executeStitchAction, which finds a
 * component method by name. ChangeObserverWrapper adapts a function to a LiveData Observer.
 */
package playback

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Typeface
import android.os.Bundle
import android.os.FileObserver
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.playback.BottomButtonBinding
import app.playback.TabsLayoutBinding
import playback.audio.ui.AudioPlaybackFragment
import cloud.CloudSyncActions
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import app.draviria.MarkPageHost
import app.draviria.DraviRiaDelegate2
import app.draviria.DraviRiaFactory
import app.draviria.OwnerProvider
import result.ResultHolder
import search2.SearchFragment
import speaker.ConvertManager
import app.stitch.StitchRequest
import app.action.BrowseFile2
import app.action.EditRecordAction
import summary.SummaryActions
import app.ui.EmptyFragment
import app.ui.SettingsViewModel
import util.InterceptorChain
import util.ActionFactory
import util.Logger2
import util.ReflectHelper
import logging.ErrorLog
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.searchview.COUISearchBar
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.BaseApplication
import com.renlano.base.backpressed.OnBackPressedListener
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.ext.suffix
import com.renlano.base.userchange.OnFragmentUserChangeListener
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.NightModeUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.ToastManager
import com.renlano.base.utils.WindowType
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.Record
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.dialog.LoadingDialog
import com.renlano.common.dialog.PositiveCallback
import com.renlano.common.fileobserve.MultiFileObserver
import com.renlano.common.fileobserve.OnFileEventListener
import com.renlano.common.fileoperator.delete.DeleteFileDialog
import com.renlano.common.fileoperator.rename.RenameFileDialog
import com.renlano.common.flexible.FollowDialogRestoreUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FileDealUtil
import com.renlano.common.utils.FunctionOption
import com.renlano.common.utils.SendSetUtil
import com.renlano.common.utils.TimeSetUtils
import com.renlano.common.utils.ViewUtils.setAnimatePressBackground
import com.renlano.common.utils.sound.DeleteSoundEffectManager
import com.renlano.playback.LoadingViewControl
import com.renlano.playback.R
import com.renlano.common.R as CommonR
import com.renlano.base.R as BaseR
import com.support.appcompat.R as SupportR
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import android.text.format.Formatter
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import ui.playsetting.PlaySettingFragment
import kotlinx.coroutines.launch

/**
 * Acts as the click listener of every bottom-bar and button-panel control, as a MultiFileObserver
 * listener, as the mark page host handed to DraviRiaFactory, and as back-press and user-change
 * listener; each role is one of the overrides below.
 */
class PlaybackFragment : Fragment(), View.OnClickListener, OnFileEventListener, MarkPageHost, OnBackPressedListener, OnFragmentUserChangeListener{
    internal lateinit var binding: TabsLayoutBinding
    internal lateinit var bottomButtonBinding: BottomButtonBinding
    /**
     * Medium sans-serif typeface made in onViewCreated for the first tab's title and dropped in
     * onDestroyView.
     */
    internal var typeface: Typeface? = null

    //音频播放页，第一个页面
    internal var audioFragment: AudioPlaybackFragment? = null

    //音频转写，第二个页面
    private var convertFragment: EmptyFragment? = null
    /**
     * Cached by getSearchFragment and findSearchFragment from the child fragment tagged
     * ConvertSearchFragment.
     */
    private var convertSearchFragment: SearchFragment? = null
    private var loadingViewControl: LoadingViewControl? = null

    /**
     * Fragment-scoped view model set in onViewCreated. It outlives view recreation and is
     * destroyed only when the activity finishes, the fragment is removed, the played file
     * disappears or the user changes.
     */
    var viewModel: PlaybackViewModel? = null
    /**
     * The browse activity's view model, fetched in onCreate and shared with the browse screen; it
     * carries the play data, the window type and the flags read through BrowseFile2 and stitch
     * calls.
     */
    var activityViewModel: ViewModel? = null
    /**
     * Speaker-mode controller fetched by a stitch call in onViewCreated; it is null when the
     * BrowseFile module is off, and then onPause never pauses playback.
     */
    private var convertManager: ConvertManager? = null

    /**
     * One title per pager page: two with the speech-to-text feature, otherwise one. Its size
     * bounds the start page and decides whether the tabs show.
     */
    internal var tabTitles: Array<String>? = null
    private var loadingDialog: LoadingDialog? = null
    private var deleteDialog: DeleteFileDialog? = null
    private var bottomSheetDialog: COUIBottomSheetDialog? = null
    private var bottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var renameDialog: RenameFileDialog? = null

    /**
     * Seek bar with range 0..1000, inflated into the button panel in onViewCreated.
     */
    internal var seekBar: COUISeekBar? = null
    @JvmField
    internal var searchBar: COUISearchBar? = null

    /**
     * Holds the dialog the summary callback hands back on a negative answer, so onDestroyView can
     * dismiss it.
     */
    private var actionSheetDialog: AlertDialog? = null
    private var actionSheetDialogAlt: AlertDialog? = null
    private var detailDialog: AlertDialog? = null

    internal var speakerMenuItem: MenuItem? = null
    /**
     * Launches the trim screen; it is registered with an empty callback, so that screen's result
     * is not read.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Fragment-scoped search state: flagLiveData true means the transcript search is open, which
     * back press, the menu, the navigation icon and hideLoadingView all check. Text and page
     * position are saved across recreation.
     */
    internal var convertSearchViewModel: SettingsViewModel? = null

    private var pagerAdapter: PlaybackPagerAdapter? = null
    /**
     * Both are created in onViewCreated; the callback is unregistered in onDestroyView.
     */
    private var pageChangeCallback: PlaybackPageChangeCallback? = null

    /**
     * Created in onViewCreated, told every request code launched from here and every configuration
     * change, and set to null in onDestroy.
     */
    internal var markController: DraviRiaDelegate2<MarkMetaData>? = null
    private var mMarkPresenter: ContainerBottomButtonHelper? = null
    /**
     * Registered with observeForever in onViewCreated, so it can still fire after the view is
     * gone; the view check keeps it off the binding then, and onDestroy removes it. State 2 shows
     * the pause icon and pause description, any other state shows play.
     */
    private val mediaRecordObserver: Observer<Int> = Observer { state ->
        if (view == null) return@Observer
        val playing = state == 2
        binding.buttonPanel.redCircleIcon.setImageResource(
            if (playing) R.drawable.ic_playeback_subwindow_pause else R.drawable.ic_playeback_subwindow_play
        )
        binding.buttonPanel.redCircleIcon.contentDescription =
            getString(if (playing) CommonR.string.recorder_pause else CommonR.string.recorder_play)
    }

    /**
     * Routes clicks by view id. Most playback controls first require checkLoadAmpFinished; a null
     * view model counts as not loaded, so they do nothing before onViewCreated sets it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_speed -> {
                if (!(viewModel?.checkLoadAmpFinished() ?: false)) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false")
                    return
                }
                BuryingPoint.addPlaySetting()
                // Posting mShowSetSpeedPop makes its observer reset the flag and open the
                // play-setting sheet.
                viewModel?.mShowSetSpeedPop?.postValue(true)
            }

            R.id.img_forward -> {
                if (!(viewModel?.checkLoadAmpFinished() ?: false)) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false")
                    return
                }
                BuryingPoint.addFastForward()
                viewModel?.let {
                    // The forward button passes true and the backward button false; the seek
                    // itself happens in the view model.
                    it.fastForward(true)
                }
            }

            R.id.img_backward -> {
                if (!(viewModel?.checkLoadAmpFinished() ?: false)) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false")
                    return
                }
                BuryingPoint.addFastBack()
                viewModel?.let {
                    it.fastForward(false)
                }
            }

            R.id.img_trim -> {
                // Trim ignores rapid repeat taps, then needs a non-empty amplitude list; a null
                // list also gets the not-ready toast.
                if (ClickUtils.isFastDoubleClick()) {
                    DebugUtil.d(TAG, "onOplusOptionsMenuItemSelected() isFastDoubleClick return")
                    return
                }
                if (viewModel?.mData?.value.isNullOrEmpty()) {
                    ToastManager.showShortToast(
                        BaseApplication.getAppContext(),
                        CommonR.string.amplitues_not_ready
                    )
                    return
                }
                val context = v!!.context
                // The edit intent comes from the EditRecord component through a stitch call; when
                // editing is unsupported or the call yields no Intent, the tap does nothing more.
                val intent: Intent? = if (EditRecordAction.isEditRecordSupport()) {
                    executeStitchAction<Intent>("EditRecord", "createEditRecordIntent", context)
                } else {
                    null
                }
                if (intent != null) {
                    // Path, name, type, id, other-app flag and mime type go as extras, any of them
                    // possibly null.
                    intent.putExtra("playPath", viewModel?.recordPath?.value)
                    intent.putExtra("playName", viewModel?.recordName?.value)
                    intent.putExtra("recordType", viewModel?.recordType?.value)
                    intent.putExtra("recordId", viewModel?.recordId)
                    intent.putExtra("isFromOtherApp", viewModel?.mIsFromOtherApp)
                    intent.putExtra("mimeType", viewModel?.mDataMimeType?.value)
                    // The marks are copied into a fresh ArrayList, which
                    // putParcelableArrayListExtra takes; without a list an empty one is sent.
                    val markList = viewModel?.globalScopeMarkData?.markDataList?.value ?: arrayListOf()
                    val mMarkList = ArrayList(markList)
                    intent.putParcelableArrayListExtra("mark", mMarkList)
                    // After launch the bottom enter animation replaces the default transition and
                    // playback pauses.
                    activityResultLauncher?.launch(intent)
                    activity?.overridePendingTransition(
                        CommonR.anim.enter_bottom, CommonR.anim.exit_top
                    )
                    viewModel?.recordPlayer?.pausePlay()
                    CuttingStaticsUtil.addPlayMoreTrim()
                }
            }

            R.id.red_circle_icon -> {
                val checkLoadAmpFinished = viewModel?.checkLoadAmpFinished() ?: false
                if (!checkLoadAmpFinished) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false")
                    return
                }
                // Play/pause debounce on the static sLastPlayClickTime, shared by every instance;
                // only accepted clicks move the timestamp. Example: clicks at 1000, 1500 and 1800
                // ms elapsed time: 1500 is 500 ms after 1000 and is dropped, 1800 is 800 ms after
                // 1000 and toggles playback.
                viewModel?.let {
                    //防止快速连续点击
                    val now = SystemClock.elapsedRealtime()
                    var isFastClick = false
                    if (now - PlaybackViewModel.sLastPlayClickTime < 700L) {
                        isFastClick = true
                    } else {
                        PlaybackViewModel.sLastPlayClickTime = now
                    }
                    if (!isFastClick) {
                        it.recordPlayer.playBtnClick()
                    }
                }
            }

            R.id.layout_transfer_text_activity -> {
                if (!ClickUtils.isQuickClick()) {
                    DebugUtil.d(TAG, "onClick layout_transfer_text_activity:")
                    // Switches to the second tab, then counts a convert or a view-text statistic
                    // depending on the label shown at that moment; any other label counts nothing.
                    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(1))//切到第二个tab
                    val tvTransferText = activity?.findViewById<TextView>(R.id.view_transfer_text_activity)
                    val text = tvTransferText?.text?.toString()
                    if (text == getString(CommonR.string.transfer_text)) {
                        //转文本埋点
                        ConvertStaticsUtil.addConvertFileDuration(viewModel?.recordPlayer?.getDuration())
                        ConvertStaticsUtil.addConvertText()
                    } else if (text == getString(CommonR.string.transfer_view_text)) {
                        //查看文本埋点
                        ConvertStaticsUtil.addLookText()
                    }
                }
            }

            R.id.layout_mark_activity -> {
                val checkLoadAmpFinished = viewModel?.checkLoadAmpFinished() ?: false
                if (!checkLoadAmpFinished) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false")
                    return
                }
                DebugUtil.d(TAG, "onClick layout_mark_activity:")
                // The mark goes at the player's current time, 0 when unknown. addMark returns the
                // new mark's id, and a missing view model gives -1, so only a non-negative id
                // reaches the audio page's wave view.
                val duration = viewModel?.recordPlayer?.currentTimeMillis?.value ?: 0L
                val markParentData = MarkMetaData("", "", duration, -1, -1)
                val addMarkId = viewModel?.addMark(false, markParentData) ?: -1
                if (addMarkId >= 0) {
                    val waveRecyclerView = getAudioFragment()?.binding?.waveRecyclerView
                    if (waveRecyclerView != null) {
                        val markData: MarkDataBean? = viewModel?.globalScopeMarkData?.getMarkById(addMarkId)
                        waveRecyclerView.setAddMarkData(markData)
                    }
                }
                BuryingPoint.addClickPlayTextMark()
            }

            R.id.layout_mark_photo_activity -> {
                val checkLoadAmpFinished = viewModel?.checkLoadAmpFinished() ?: false
                if (!checkLoadAmpFinished) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false")
                    return
                }
                DebugUtil.d(TAG, "onClick layout_mark_photo_activity:")
                // A rapid repeat tap or a refusal from markController shows nothing, yet the click
                // statistic below still counts. The picture pop anchors to getMarkPhotoView and
                // the mark list is marked shown.
                if (ClickUtils.isFastDoubleClick()) {
                    DebugUtil.d(TAG, "layout_mark_photo_activity fast double click")
                } else if (markController?.checkCanAddDraviRia() == true) {
                    markController?.showDraviRiaPop(getMarkPhotoView())
                    viewModel?.mMarkListShowed?.postValue(true)
                }
                BuryingPoint.draviRiaOnClickNumber()
            }

            R.id.layout_mark_list_activity -> {
                if (ClickUtils.isQuickClick()) {
                    return
                }
                val checkLoadAmpFinished = viewModel?.checkLoadAmpFinished() ?: false
                if (!checkLoadAmpFinished) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false")
                    return
                }
                // Toggles the mark list; postValue delivers later, so mMarkListShowed.value still
                // holds the old state right after this call.
                val isMarkListShowed = viewModel?.mMarkListShowed?.value ?: false
                viewModel?.mMarkListShowed?.postValue(!isMarkListShowed)
            }

            R.id.layout_convert_export_activity -> {
                DebugUtil.i(
                    TAG,
                    "layout_convert_export Click mConvertFragment: ${getConvertFragment()}, mConvertFragment?.mConvertManagerImpl?null"
                )
                if (!ClickUtils.isQuickClick()) {
                    getConvertFragment()
                }
            }

            R.id.layout_convert_search_activity -> {
                if (ClickUtils.isQuickClick()) {
                    return
                }
                getConvertFragment()
                // Opening search only sets the flag; the flagLiveData observer in onViewCreated
                // makes the visible change.
                convertSearchViewModel?.flagLiveData?.value = true
            }

            R.id.layout_convert_role_activity -> {
                ClickUtils.isQuickClick()
            }

            R.id.layout_summary_activity,
            R.id.layout_convert_summary_activity -> {
                if (ClickUtils.isQuickClick()) {
                    return
                }
                // A summary result value of 0 starts a new summary; any other value, null
                // included, opens the existing one in the notes summary screen, which needs both a
                // note id and a summary file path.
                val aiSummaryChooseA = viewModel?.recordSummaryResultDataBean?.value == 0
                if (!aiSummaryChooseA) {
                    viewModel?.let { vm ->
                        val activity = requireActivity()
                        // A positive answer refreshes the summary state and broadcasts a file
                        // change; otherwise the returned dialog is kept so onDestroyView can
                        // dismiss it.
                        val callback = { positive: Boolean, dialog: AlertDialog? ->
                            if (positive) {
                                viewModel?.onSummaryChanged()
                                responseRenameBatch()
                            } else {
                                actionSheetDialog = dialog
                            }
                        }
                        val noteId = vm.noteId
                        if (noteId != null) {
                            val summaryFilePath = vm.summaryFilePath
                            if (summaryFilePath != null) {
                                // Request code 2001 brings the result back to onActivityResult,
                                // which handles result -10 there.
                                SummaryActions.toNotesSummaryActivity(activity, noteId, summaryFilePath, 2001) { positive, dialog ->
                                    callback(positive, dialog as? AlertDialog)
                                }
                                // The statistic names the page: "audio" while tab 0 is current,
                                // "convert" otherwise, a null tab value included.
                                SummaryStaticUtil.addClickViewSummaryEvent(if (vm.mCurrentTab.value == 0) "audio" else "convert")
                            }
                        }
                    }
                } else {
                    // Generation gets the record and the current mark list; without a playRecord
                    // nothing happens.
                    viewModel?.let { vm ->
                        vm.playRecord?.let { record ->
                            SummaryActions.startSummary(
                                if (vm.mCurrentTab.value == 0) "audio" else "convert",
                                record,
                                vm.globalScopeMarkData.markDataList.value
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Request codes: 211 redoes a rename, 212 finishes a delete, 1005 only toasts on success, 2001
     * comes back from the summary screen. A result of -1 is Activity.RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugUtil.i(TAG, "onActivityResult: request code $requestCode result code $resultCode")
        when (requestCode) {
            211 -> {
                if (resultCode == -1) {
                    // The rename is redone from the dialog's text plus the current file's suffix;
                    // the view model and the cloud log are updated only when renameAgain succeeds.
                    val suffix = viewModel?.recordPath?.value?.suffix()
                    val renameContent = renameDialog?.getRenameContent()
                    val uri = viewModel?.recordPlayer?.getPlayUri()
                    if (FileDealUtil.renameAgain(uri, renameContent, suffix)) {
                        viewModel?.let {
                            it.updateName(
                                FileUtils.core2Full(renameContent + suffix, viewModel?.recordPath?.value),
                                renameContent + suffix
                            )
                        }
                        CloudStaticsUtil.addCloudLog(
                            TAG,
                            "renameAgain, ${viewModel?.recordName?.value} renameTo $renameContent success"
                        )
                    }
                }
                // The operating flag is cleared whatever the outcome, so onResume does not retry
                // the same rename.
                renameDialog?.resetOperating()
            }

            212 -> {
                if (resultCode == -1) {
                    // A granted request finishes the delete, and the flag is cleared so onResume
                    // does not repeat it.
                    responseDeleteBatch()
                }
                deleteDialog?.resetOperating()
            }

            1005 -> {
                if (resultCode == -1) {
                    ToastManager.showShortToast(BaseApplication.getAppContext(), CommonR.string.save_success)
                }
            }

            2001 -> {
                // On -10 the note id is published to the browse view model, the note rows are
                // deleted on the IO dispatcher in the view model's scope, and a toast says the
                // summary was deleted.
                if (resultCode == -10) {
                    viewModel?.noteId?.let {
                        BrowseFile2.getDeleteSummaryNoteIdLiveData(activityViewModel)?.value = it
                    }
                    viewModel?.let { vm ->
                        DebugUtil.i("PlaybackActivityViewModel", "deleteNoteData,noteId=" + vm.noteId)
                        vm.viewModelScope.launch(Dispatchers.IO) {
                            vm.deleteNoteDataFromDb()
                        }
                    }
                    ToastManager.showShortToast(BaseApplication.getAppContext(), CommonR.string.tip_summary_be_deleted)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first closes an open transcript search, then, in the small window with play data
     * present, clears the play data; both consume the press. false leaves the press to the
     * activity.
     */
    override fun onBackPressed(): Boolean {
        if (convertSearchViewModel?.flagLiveData?.value == true) {
            convertSearchViewModel?.flagLiveData?.value = false
            return true
        }
        if (BrowseFile2.getViewModelWindowType<WindowType>(activityViewModel)?.value == WindowType.SMALL
            && BrowseFile2.getViewModelPlayData<StartPlayModel>(activityViewModel) != null
        ) {
            BrowseFile2.clearViewModelPlayData(activityViewModel)
            return true
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        markController?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityViewModel = BrowseFile2.getBrowseActivityViewModel(activity as? AppCompatActivity)
        // On small screens, if the browse module's getViewModelClickedToRecord call returns true,
        // this fragment removes itself at once and clears the play data; without the BrowseFile
        // module the flag reads false.
        if (ScreenUtil.isSmallScreen(context)) {
            val isClicked = if (BrowseFile2.isModuleEnabled()) {
                executeStitchAction<Boolean>("BrowseFile", "getViewModelClickedToRecord", activityViewModel) ?: false
            } else {
                false
            }
            if (isClicked) {
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    remove(this@PlaybackFragment)
                    commit()
                }
                BrowseFile2.clearViewModelPlayData(activityViewModel)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate: View = inflater.inflate(R.layout.fragment_playback_container, container, false)
        binding = TabsLayoutBinding.bind(inflate)
        // The bottom-bar binding is bound on rootLayout of the same inflated tree, so both
        // bindings reach the same views; both lateinit fields are valid from here on.
        bottomButtonBinding = BottomButtonBinding.bind(binding.rootLayout)

        return inflate
    }

    override fun onDestroy() {

        val isToolBar = activity?.isFinishing
        DebugUtil.d(TAG, "onDestroy: isFinishing = $isToolBar, isRemoving = $isRemoving")
        // Only when the activity finishes or this fragment is removed, not on recreation, does a
        // trimmed record start a cloud sync and, below, the view model get destroyed.
        if (activity?.isFinishing == true || this.isRemoving) {
            if (this.viewModel?.mIsTrimRecord == true) {
                CloudSyncActions.trigCloudSync(BaseApplication.getAppContext())
            }
        }
        // The file listener and the forever observer are removed on every destroy, since neither
        // was tied to a lifecycle owner.
        MultiFileObserver.getInstance().removeFileEventListener(this)
        this.viewModel?.recordPlayer?.playerState?.removeObserver(this.mediaRecordObserver)
        // Dropping showConvertLayout releases the lambda that reaches markController through this
        // fragment.
        viewModel?.showConvertLayout = null
        if (activity?.isFinishing == true || this.isRemoving) {
            viewModel?.destroy()
        }
        super.onDestroy()
        markController = null
    }

    override fun onDestroyView() {
        DebugUtil.e(TAG, "onDestroyView")
        // Dialog state goes to the view model before the dialogs are dismissed: onViewCreated with
        // saved state reopens the rename dialog with renameFileName and the waiting dialog from
        // mShowWaitingDialog.
        this.viewModel?.mShowRename?.setValue(renameDialog?.isShowing ?: false)
        this.viewModel?.mShowWaitingDialog = this.loadingDialog?.isShowing() ?: false
        this.viewModel?.mShowMarkFragment?.setValue(markController?.isDialogShowing())
        this.loadingDialog?.dismiss()
        this.loadingDialog = null
        this.deleteDialog?.release()
        this.deleteDialog = null
        this.actionSheetDialogAlt?.dismiss()
        this.actionSheetDialogAlt = null
        this.detailDialog?.dismiss()
        this.detailDialog = null
        this.bottomSheetDialog?.dismiss(false)
        this.bottomSheetDialog = null
        // The typed rename text is read before the dialog is released and set to null below.
        this.viewModel?.renameFileName = this.renameDialog?.getEditText()?.text?.toString()
        this.renameDialog?.release()
        this.renameDialog = null
        // The page callback is unregistered because the ViewPager goes with the view while the
        // callback field stays.
        pageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
        FollowDialogRestoreUtils.releaseFollowDialogRunnable(activity?.window?.decorView)
        actionSheetDialog.dismissWhenShowing()
        super.onDestroyView()
        loadingViewControl = null
        mMarkPresenter = null
        typeface = null
        seekBar = null
        actionSheetDialog = null
        // A child animation flag left running in the browse view model is reset to false as this
        // view goes away.
        val animRunning = BrowseFile2.getViewModelChildAnimRunning(activityViewModel)
        if (animRunning != null && animRunning.value == true) {
            animRunning.value = false
            DebugUtil.i(TAG, "getViewModelAnimRunning set false")
        }

    }

    /**
     * Only moves and deletes matter. The event applies when the played path starts with the
     * changed path, so a change of the file itself or of a folder above it counts; for example
     * allPath /sdcard/Music matches /sdcard/Music/a.mp3. Case is compared exactly.
     */
    override fun onFileObserver(event: Int, path: String?, allPath: String?) {
        if (event == FileObserver.MOVED_FROM || event == FileObserver.DELETE || event == FileObserver.DELETE_SELF || event == FileObserver.MOVE_SELF) {
            DebugUtil.d("PlaybackActivity-onFileObserver", "path:$path,allPath:$allPath")
            val playPath = viewModel?.recordPath?.value
            if (!allPath.isNullOrEmpty() && !playPath.isNullOrEmpty() && playPath.startsWith(allPath, false)) {
                // While the delete dialog is operating, the event is this screen's own delete and
                // is finished through responseDeleteBatch.
                if (deleteDialog?.operating == true) {
                    responseDeleteBatch()
                    return
                }
                val sLastSmallWindowType = BrowseFile2.getViewModelWindowType<WindowType>(activityViewModel)?.value
                // Outside the small window, a media-store record with the same id but a different
                // display name is taken as a rename: the view model gets the new path and name and
                // playback goes on.
                if (sLastSmallWindowType != WindowType.SMALL) {
                    val mediaRecord = MediaDBUtils.getRecordFromMediaByUriId(MediaDBUtils.genUri(viewModel?.recordId ?: -1L))
                    val recordName = mediaRecord?.displayName
                    val showingRecordName = viewModel?.recordName?.value
                    DebugUtil.i(
                        TAG,
                        "onFileObserver,media.name=" + recordName + ",show.name=" + showingRecordName
                    )
                    if (mediaRecord != null && viewModel?.recordName?.value != mediaRecord.displayName) {
                        //要播放的录音被重命名了
                        viewModel?.updateName(mediaRecord.data, mediaRecord.displayName)
                        return
                    }
                }
                DebugUtil.d(
                    "PlaybackActivity-onFileObserver", "path:" + path + ",allPath:" + allPath + ",playPath:" + playPath
                )
                // Otherwise the record is gone: the view model is destroyed and the play data
                // cleared.
                viewModel?.destroy()
                BrowseFile2.clearViewModelPlayData(activityViewModel)
                DebugUtil.d(
                    "PlaybackActivity-onFileObserver", "path:" + path + ",allPath:" + allPath + ",playPath:" + playPath
                            + ",结束"
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the transcript search is open, every menu item is ignored.
        if (this.convertSearchViewModel?.flagLiveData?.value == true) {
            DebugUtil.i(
                TAG,
                "onOptionsItemSelected in convert search ,ignore menu item click event"
            )
            return super.onOptionsItemSelected(item)
        }

        when (item.itemId) {
            android.R.id.home -> {
                BrowseFile2.clearViewModelPlayData(activityViewModel)
            }

            R.id.speaker -> {
                if (!(viewModel?.checkLoadAmpFinished() ?: false)) {
                    DebugUtil.d(TAG, "checkLoadAmpFinished false return")
                    return false
                }
                // The speaker item calls onChangeSpeakerModel(1) on the speaker-mode controller;
                // without the BrowseFile module there is no controller and the item does nothing.
                val modelController: ConvertManager? = if (BrowseFile2.isModuleEnabled()) {
                    executeStitchAction<ConvertManager>("BrowseFile", "getViewModelSpeakerModeController", activityViewModel)
                } else {
                    null
                }
                modelController?.onChangeSpeakerModel(1)
            }

            R.id.export -> {
                // With mIsBasic true, export shows the premium prompt; otherwise it shares the
                // record by id. The share statistic counts either way.
                if (viewModel?.mIsBasic?.value == true) {
                    viewModel?.mShowBePremium?.setValue(true)
                } else {
                    if (ClickUtils.isQuickClick()) {
                        return super.onOptionsItemSelected(item)
                    }
                    val activity = activity ?: return false
                    FileDealUtil.sendRecordFile(activity, viewModel?.recordId ?: -1L, null)
                }
                BuryingPoint.addClickMoreShare()
            }

            R.id.rename -> {
                showRenameDialog(null)
            }

            R.id.detail -> {
                viewModel?.mShowDetail?.setValue(true)
            }

            R.id.delete -> {
                viewModel?.mShowDelete?.setValue(true)
            }

            R.id.set_ringtone -> {
                BuryingPoint.addClickSetRingtone("1")
                SendSetUtil.setAs(viewModel?.recordId ?: -1L, activity)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        DebugUtil.i(TAG, "onPause")
        super.onPause()
        // Playback pauses only when the speaker flag is explicitly false; with no controller or a
        // null flag it keeps playing.
        if (convertManager?.mIsSpeakerOn?.value == false) {
            viewModel?.recordPlayer?.pausePlay()
        }
    }

    override fun onResume() {
        DebugUtil.i(TAG, "onResume")
        super.onResume()
        // A rename or delete still marked operating when the screen resumes is retried once if
        // file permission is now granted; the flag is then cleared either way.
        if (renameDialog?.operating == true) {
            DebugUtil.i(TAG, "check resume ")
            if (PermissionUtils.hasFilePermissionCompat()) {
                val suffix = viewModel?.recordPath?.value.suffix()
                val newFileName: String = renameDialog?.getRenameContent() ?: ""
                val path = viewModel?.recordPlayer?.getPlayUri()
                val renameAgain = FileDealUtil.renameAgain(path, newFileName, suffix)
                if (renameAgain) {
                    viewModel?.updateName(FileUtils.core2Full(newFileName + suffix, viewModel?.recordPath?.value), newFileName + suffix)
                    responseRenameBatch()
                }
            }
            renameDialog?.resetOperating()
        }
        if (deleteDialog?.operating == true) {
            DebugUtil.i(TAG, "check resume ")
            if (PermissionUtils.hasFilePermissionCompat()) {
                val activity = activity
                if (activity == null) {
                    FunctionOption.setCheckMultipleEntranceAvailable(viewModel?.mIsFromOtherApp ?: false)
                    return
                }
                val id = viewModel?.recordId ?: -1L
                val path = viewModel?.recordPath?.value
                // The delete passes request code 212, so a permission prompt comes back through
                // onActivityResult; the sound plays only when deleteRecord returns true.
                if (FileDealUtil.deleteRecord(activity, path, id, 212)) {
                    DeleteSoundEffectManager.getInstance().playDeleteSound()
                }
            }
            deleteDialog?.resetOperating()
        }
        // Applies the other-app flag again on every resume, as onViewCreated did first.
        FunctionOption.setCheckMultipleEntranceAvailable(viewModel?.mIsFromOtherApp ?: false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Search state is saved only with the speech-to-text feature, under the keys onViewCreated
        // reads back under the same condition; missing values are saved as false, empty text or 0.
        if (FunctionOption.loadSpeechToTextFeature()) {
            outState.putBoolean("key_is_in_convert_search", this.convertSearchViewModel?.flagLiveData?.value ?: false)
            outState.putString("key_convert_search_value", this.convertSearchViewModel?.text ?: "")
            outState.putInt("key_convert_search_current_pos", this.convertSearchViewModel?.pageIndex ?: 0)
            outState.putInt("key_convert_search_last_pos", this.convertSearchViewModel?.pageCount ?: 0)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDraviRiaResult(isCancel: Boolean, type: Int) {
        // Type 1 is counted with the camera statistics and type 2 with the album ones, the two
        // types getSupportPictureTypes lists; other types count nothing.
        if (type == 1) {
            if (isCancel) {
                BuryingPoint.playingAddPictureByCameraCancel()
            } else {
                BuryingPoint.playingAddPictureByCameraNumber()
            }
        } else if (type == 2) {
            if (isCancel) {
                BuryingPoint.playingAddPictureByAlbumCancel()
            } else {
                BuryingPoint.playingAddPictureByAlbumOk()
            }
        }
    }

    /**
     * Passes isRelease to every mark of the current list; without a list nothing happens.
     */
    override fun releaseMarks(isRelease: Boolean) {
        viewModel?.globalScopeMarkData?.markDataList?.value?.forEach { bean ->
            bean.release(isRelease)
        }
    }

    override fun onDraviRiaStateChanged(state: Int, isShow: Boolean) {
        // For states 2 and 4 a player that is not playing gets message 2 with its current time on
        // its work handler; a showing state with the speaker flag false returns first.
        if (state == 2 || state == 4) {
            if (isShow && convertManager?.mIsSpeakerOn?.value == false) {
                return
            }
            if (viewModel?.recordPlayer?.isPlaying() != true) {
                viewModel?.recordPlayer?.let { player ->
                    val currentTime = player.currentTimeMillis.getValueWithDefault()
                    player.workHandler?.let { handler ->
                        val message = handler.obtainMessage(2)
                        message.obj = currentTime
                        message.sendToTarget()
                    }
                }
            }
        }
    }

    /**
     * These host getters return -1 or -1L when there is no view model or player.
     */
    override fun getPlayerState(): Int {
        return viewModel?.recordPlayer?.playerState?.value ?: -1
    }

    override fun getDuration(): Long {
        return viewModel?.recordPlayer?.getDuration() ?: -1L
    }

    override fun getMarkList(): List<MarkDataBean>? {
        return viewModel?.globalScopeMarkData?.markDataList?.value
    }

    override fun onStartPictureActivity(type: Int) {
        if (type == 1) {
            activity?.overridePendingTransition(SupportR.anim.coui_open_slide_enter, SupportR.anim.coui_open_slide_exit)
        } else if (type == 2) {
            activity?.overridePendingTransition(CommonR.anim.enter_bottom, CommonR.anim.exit_top)
        }
    }

    override fun pausePlay() {
        viewModel?.recordPlayer?.pausePlay()
    }

    override fun addDraviRia(data: Any?) {
        viewModel?.addMark(false, data as MarkMetaData)
    }

    override fun getCurrentPlayTime(): Long {
        return this.viewModel?.getCurrentTime() ?: -1L
    }

    override fun addMultiDraviRia(pictureList: ArrayList<out Any?>): Int {
       return -1
    }

    /**
     * Types 1 and 2, the two that onDraviRiaResult and onStartPictureActivity handle.
     */
    override fun getSupportPictureTypes(): List<Int> {
        return listOf(1, 2)
    }

    /**
     * Only an AppCompatActivity host gets the mark controller and the view models; otherwise
     * viewModel stays null. They come first because nearly everything below reads them, then come
     * toolbar, tabs, pager, seek bar and loading view, then observers, click listeners, dialog
     * restore and bottom-bar layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.let { activity ->
            markController = DraviRiaFactory.createDraviRiaDelegate(
                object : OwnerProvider {
                    override fun getLifecycleOwner(): LifecycleOwner {
                        return this@PlaybackFragment
                    }

                    // Finishing means the activity finishes or this fragment is being removed, the
                    // same test onDestroy uses.
                    override fun isFinishing(): Boolean {
                        return (this@PlaybackFragment.activity?.isFinishing == true || this@PlaybackFragment.isRemoving)
                    }

                    override fun getAppCompatActivity(): AppCompatActivity {
                        return activity
                    }
                },
                savedInstanceState != null,
                this
            )

            // ViewModelProvider(this) scopes both view models to this fragment, so they survive
            // recreation; saved search values are applied only when a saved state exists.
            val searchViewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
            if (savedInstanceState != null && FunctionOption.loadSpeechToTextFeature()) {
                searchViewModel.flagLiveData.setValue(savedInstanceState.getBoolean("key_is_in_convert_search", false))
                searchViewModel.text =
                    (savedInstanceState.getString("key_convert_search_value", ""))
                searchViewModel.pageIndex =
                    (savedInstanceState.getInt("key_convert_search_current_pos", 0))
                searchViewModel.pageCount =
                    (savedInstanceState.getInt("key_convert_search_last_pos", 0))
            }
            convertSearchViewModel = searchViewModel

            val playbackViewModel = ViewModelProvider(this).get(PlaybackViewModel::class.java)

            // The other-app flag from the browse module, false without it, is stored on the view
            // model and applied to the entrance check.
            val isFromOtherApp = if (BrowseFile2.isModuleEnabled()) {
                executeStitchAction<Boolean>("BrowseFile", "getViewModelIsFromOther", activityViewModel) ?: false
            } else {
                false
            }
            playbackViewModel.mIsFromOtherApp = isFromOtherApp
            FunctionOption.setCheckMultipleEntranceAvailable(isFromOtherApp)

            // The view model reads the convert-layout state through this lambda: markController's
            // live data, or a fresh false one while there is none. onDestroy sets it back to null.
            playbackViewModel.showConvertLayout = {
                markController?.isShowingLiveData() ?: MutableLiveData(false)
            }

            playbackViewModel.destroySummaryWatcher(savedInstanceState != null, convertSearchViewModel?.flagLiveData)
            viewModel = playbackViewModel
        }

        mMarkPresenter = ContainerBottomButtonHelper()
        binding.toolbar.setIsTitleCenterStyle(false)
        binding.toolbar.inflateMenu(BaseR.menu.menu_play_back)
        // 设置删除按钮为红色
        binding.toolbar.menuView?.setItemSpecialColor(
            R.id.delete,
            COUIContextUtil.getAttrColor(context, SupportR.attr.couiColorError)
        )
        speakerMenuItem = binding.toolbar.menu.findItem(R.id.speaker)
        PlaybackToolbarConfigCoroutine.configToolbar(this)
        updateNavigationIcon()
        // The navigation button leaves playback by clearing the play data, as home and back do.
        binding.toolbar.setNavigationOnClickListener {
            BrowseFile2.clearViewModelPlayData(activityViewModel)
        }

        // loadData, run from the lifecycle scope, does nothing without read-audio permission or
        // with recordId -1; reloadRecord runs it again later.
        lifecycleScope.launch {
            loadData()
        }

        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){}

        // Each TimeSetUtils callback recomputes the navigation icon.
        TimeSetUtils(viewLifecycleOwner) {
            updateNavigationIcon()
        }

        MultiFileObserver.getInstance().addFileEventListener(this)

        // Captured now because the start page and the dialog restore below differ for a restored
        // state.
        val isSystemInitiatedRecreation = savedInstanceState != null
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        tabTitles = if (FunctionOption.loadSpeechToTextFeature()) {
            arrayOf(getString(CommonR.string.playback_audio), getString(CommonR.string.convert_text))
        } else {
            arrayOf(getString(CommonR.string.playback_audio))
        }

        pagerAdapter = PlaybackPagerAdapter(this)

        // 页面变化监听
        pageChangeCallback = PlaybackPageChangeCallback(this)

        // One custom tab view per title: titles are bold, tab 0 gets the primary neutral color and
        // the medium typeface up front, and tags 0 and 1 tell the first page from the second.
        for (i in tabTitles!!.indices) {
            val tab = binding.tabLayout.newTab()
            val customView = LayoutInflater.from(requireContext()).inflate(R.layout.tab_item, null)
            val textView = customView.findViewById<TextView?>(R.id.item_tab)
            textView?.gravity = Gravity.CENTER_VERTICAL
            val paint = textView?.paint
            paint?.isFakeBoldText = true
            if (i == 0) {
                textView?.setTextColor(ContextCompat.getColor(textView.context.applicationContext,
                    SupportR.color.coui_color_primary_neutral))
                textView?.typeface = this.typeface

            }
            textView?.text = tabTitles?.get(i)
            val tabWithView = tab.setCustomView(customView)
            tabWithView.tag = if (i == 0) 0 else 1
            binding.tabLayout.addTab(tabWithView)
        }
        binding.tabLayout.addOnTabSelectedListener(PlaybackTabListener(this))

        // 初始化 ViewPager2
        binding.viewPager.apply {
            // Child 0 of ViewPager2 is its inner RecyclerView; nested scrolling is turned off on
            // it.
            getChildAt(0).isNestedScrollingEnabled = false
            // One page on each side stays created, so with two tabs both pages are kept.
            offscreenPageLimit = 1
            adapter = pagerAdapter
            // 设置页面变化监听
            registerOnPageChangeCallback(pageChangeCallback as ViewPager2.OnPageChangeCallback)
            // The start page comes from play data only on a fresh start; after recreation
            // ViewPager2 restores its own page. Example: selectPosInPlayback 1 with two titles
            // opens page 1; with one title, or a negative value, it is ignored.
            if (!isSystemInitiatedRecreation) {
                val startPlayModel = BrowseFile2.getViewModelPlayData<StartPlayModel>(activityViewModel)?.value
                val selectPos = startPlayModel?.selectPosInPlayback
                selectPos?.let {
                    if (it >= 0 && it < (tabTitles?.size ?: 0)) {
                        binding.viewPager.setCurrentItem(it, false)
                    }
                }
            }
        }

        // The seek bar layout is inflated straight into the panel's seek bar container; max 1000
        // matches PlaybackProgressUpdater's scaling, and haptic feedback is off.
        val inflate = layoutInflater.inflate(R.layout.layout_playback_seekbar, binding.buttonPanel.layoutSeekbar, true)
        seekBar = inflate.findViewById<COUISeekBar>(R.id.seek_bar)
        seekBar?.apply {
            max = 1000
            isHapticFeedbackEnabled = false
            setOnSeekBarChangeListener(PlaybackSeekBarListener(this@PlaybackFragment, this))
        }

        // 初始化加载视图控制器
        if (loadingViewControl == null) {
            // Created only once; it drives the loading, error and content containers.
            loadingViewControl = LoadingViewControl(
                lifecycle,
                binding.loadingView.colorLoadView,
                binding.tabLayout,
                binding.body
            )
        }

        // 读取是否显示加载视图的参数
        val showLoading = arguments?.getBoolean("key_show_loading", false) ?: false
        // The key_show_loading argument picks the start state: without it the error container
        // shows and, with two tabs, the content; with it the loading animation plays in its night
        // or day variant, and the control observes the lifecycle until hideLoadingView removes it.
        val hasMultipleTabs = (tabTitles?.size ?: 0) > 1
        // 根据参数设置加载视图状态
        loadingViewControl?.let{ control ->
            if (!showLoading) {
                control.loadingContainer.visibility = View.GONE
                control.errorContainer.visibility = View.VISIBLE
                control.contentContainer.visibility = if (hasMultipleTabs) View.VISIBLE else View.GONE
            } else {
                control.contentContainer.visibility = if (hasMultipleTabs) View.VISIBLE else View.GONE
                control.loadingContainer.visibility = View.VISIBLE
                control.errorContainer.visibility = View.GONE
                control.getLoadingAnimView()?.let { animView ->
                    animView.clearAnimation()
                    if (NightModeUtil.isNightMode(animView.context)) {
                        animView.setAnimation(CommonR.raw.loading_night)
                    } else {
                        animView.setAnimation(CommonR.raw.loading)
                    }
                    animView.playAnimation()
                }
                control.lifecycle.addObserver(control)
            }
        }

        // Without a loading view the seek bar is enabled only if the record exists; the duration
        // observer below overrides this once a duration arrives.
        if (!showLoading) {
            seekBar?.isEnabled = viewModel?.isRecordExit() ?: false
        }

        binding.buttonPanel.redCircleIcon.accessibilityDelegate = PlaybackAccessibilityDelegate(this)

        // Every change of the browse view model's play data goes to PlaybackStartPlayObserver.
        val startPlayObserver = PlaybackStartPlayObserver(this)
        BrowseFile2.getViewModelPlayData<StartPlayModel>(activityViewModel)?.observe(viewLifecycleOwner) {
            startPlayObserver(it)
        }
        BrowseFile2.getViewModelWindowType<WindowType>(activityViewModel)?.observe(viewLifecycleOwner) {
            updateNavigationIcon()
        }
        viewModel?.curOrSwitchRecordVerifyFail?.observe(viewLifecycleOwner) {
        }
        //观察播放进度等数据
        val progressUpdater = PlaybackProgressUpdater(this)
        viewModel?.recordPlayer?.currentTimeMillis?.observe(viewLifecycleOwner) {
            progressUpdater(it)
        }

        val durationUpdater = DurationTextUpdater(this)
        // The seek bar is enabled only for a duration above 0; a null duration disables it.
        viewModel?.recordPlayer?.durationLiveData?.observe(viewLifecycleOwner) {
            durationUpdater(it)
            seekBar?.isEnabled = (it ?: 0L) > 0L
        }
        // Paired with the removal in onDestroy; see mediaRecordObserver.
        this.viewModel?.recordPlayer?.playerState?.observeForever(this.mediaRecordObserver)
        val settingsRefreshUpdater = SettingsRefreshUpdater(this)
        // A play setting change recomputes the icon directly; a mute change does the same through
        // SettingsRefreshUpdater.
        viewModel?.recordPlayer?.playSettingState?.observe(viewLifecycleOwner) {
            updatePlaySettingIcon(this)
        }
        viewModel?.getMuteDataManager()?.muteEnable?.observe(viewLifecycleOwner) {
            settingsRefreshUpdater(it)
        }

        // Shared by two sources, so a change of the enable flag or a speed update both recompute
        // the state. The three play buttons stay enabled unless mPlayBtnClickEnable is explicitly
        // false; null counts as enabled.
        val playButtonObserver = Observer<Any?> {
            val enabled = viewModel?.mPlayBtnClickEnable?.value != false
            binding.buttonPanel.redCircleIcon.isEnabled = enabled
            binding.buttonPanel.imgForward.isEnabled = enabled
            binding.buttonPanel.imgBackward.isEnabled = enabled
        }
        viewModel?.mPlayBtnClickEnable?.observe(viewLifecycleOwner, playButtonObserver)
        viewModel?.mSpeedUpdate?.observe(viewLifecycleOwner, playButtonObserver)

        BrowseFile2.getViewModelChildAnimRunning(activityViewModel)?.observe(viewLifecycleOwner) {
        }
        BrowseFile2.getDeleteSummaryNoteIdLiveData(activityViewModel)?.observe(viewLifecycleOwner) {
        }
        viewModel?.mMarkListShowed?.observe(viewLifecycleOwner) {
        }
        convertSearchViewModel?.resultLiveData?.observe(viewLifecycleOwner) {
        }
        viewModel?.mShowConvertLayout?.observe(viewLifecycleOwner) {
        }
        viewModel?.wavePlayTitleLiveData?.observe(viewLifecycleOwner) {
        }
        // Trimming is offered only for the formats the editor can cut.
        val mimeTypeListener = SearchTextListener(this)
        viewModel?.mDataMimeType?.observe(viewLifecycleOwner) {
            mimeTypeListener(it)
        }
        val searchVisibilityListener = SearchVisibilityListener(this)
        var searchShown = false
        convertSearchViewModel?.flagLiveData?.observe(viewLifecycleOwner) {
            updateNavigationIcon()
            // Only a change opens or closes the search; the first state, no search, is shown.
            if (it != searchShown) {
                searchShown = it
                searchVisibilityListener(it)
            }
        }
        viewModel?.recordSummaryResultDataBean?.observe(viewLifecycleOwner) {
        }

        convertManager = if (BrowseFile2.isModuleEnabled()) {
            executeStitchAction<ConvertManager>("BrowseFile", "getViewModelSpeakerModeController", activityViewModel)
        } else {
            null
        }

        convertManager?.mSpeakerMode?.observe(viewLifecycleOwner) {
        }

        convertManager?.mIsSpeakerOn?.observe(viewLifecycleOwner) {
        }

        convertManager?.mSpeakerChangeEvent?.observe(viewLifecycleOwner) {
        }

        // These three are one-shot requests: the flag is reset to false before the dialog opens,
        // so observing the same view model again after recreation does not reopen it.
        viewModel?.mShowDelete?.observe(viewLifecycleOwner) { show ->
            if (show == true) {
                viewModel?.mShowDelete?.value = false
                showDeleteDialog()
            }
        }

        viewModel?.mShowDetail?.observe(viewLifecycleOwner) { show ->
            if (show == true) {
                viewModel?.mShowDetail?.value = false
                showDetailDialog()
            }
        }

        viewModel?.mShowSetSpeedPop?.observe(viewLifecycleOwner) { show ->
            if (show == true) {
                viewModel?.mShowSetSpeedPop?.value = false
                showSpeedDialog()
            }
        }

        viewModel?.mShowBePremium?.observe(viewLifecycleOwner) {
        }

        // In right-to-left languages the forward and backward icons are swapped; the click ids
        // stay the same.
        if (BaseApplication.sIsRTLanguage) {
            binding.buttonPanel.imgBackward.setImageResource(R.drawable.ic_forward)
            binding.buttonPanel.imgForward.setImageResource(R.drawable.ic_backward)
        }

        // Every bottom-bar entry uses this fragment as click listener plus the pressed-background
        // animation; onClick tells them apart by id.
        bottomButtonBinding.layoutTransferTextActivity.setOnClickListener(this)
        bottomButtonBinding.layoutTransferTextActivity.setAnimatePressBackground()
        bottomButtonBinding.layoutMarkActivity.setOnClickListener(this)
        bottomButtonBinding.layoutMarkActivity.setAnimatePressBackground()
        bottomButtonBinding.layoutMarkPhotoActivity.setOnClickListener(this)
        bottomButtonBinding.layoutMarkPhotoActivity.setAnimatePressBackground()
        bottomButtonBinding.layoutMarkListActivity.setOnClickListener(this)
        bottomButtonBinding.layoutMarkListActivity.setAnimatePressBackground()
        bottomButtonBinding.layoutConvertRoleActivity.setOnClickListener(this)
        bottomButtonBinding.layoutConvertRoleActivity.setAnimatePressBackground()
        bottomButtonBinding.layoutConvertSearchActivity.setOnClickListener(this)
        bottomButtonBinding.layoutConvertSearchActivity.setAnimatePressBackground()
        bottomButtonBinding.layoutConvertExportActivity.setOnClickListener(this)
        bottomButtonBinding.layoutConvertExportActivity.setAnimatePressBackground()
        bottomButtonBinding.layoutSummaryActivity.setOnClickListener(this)
        bottomButtonBinding.layoutSummaryActivity.setAnimatePressBackground()
        // The summary button shows while the app's checks say the device offers record summaries.
        SummaryActions.querySummaryValue()?.observe(viewLifecycleOwner) {
            bottomButtonBinding.layoutSummaryActivity.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        bottomButtonBinding.layoutConvertSummaryActivity.setOnClickListener(this)
        bottomButtonBinding.layoutConvertSummaryActivity.setAnimatePressBackground()
        // Root padding takes the status bar's top and the navigation bar's bottom, with zero
        // sides; the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, insets ->
            val navigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(0, statusBar.top, 0, navigationBar.bottom)
            insets
        }

        binding.buttonPanel.imgSpeed.setOnClickListener(this)
        binding.buttonPanel.imgForward.setOnClickListener(this)
        binding.buttonPanel.imgBackward.setOnClickListener(this)
        binding.buttonPanel.imgTrim.setOnClickListener(this)
        binding.buttonPanel.redCircleIcon.setOnClickListener(this)

        // Dialog restore uses what onDestroyView saved: the rename dialog reopens with the typed
        // text, and the waiting dialog shows again once, its flag then cleared.
        if (savedInstanceState != null) {
            if (viewModel?.mShowRename?.value == true) {
                DebugUtil.i(TAG, "checkDialogRestore showRenameDialog")
                showRenameDialog(viewModel?.renameFileName)
            }
            if (this.viewModel?.mShowWaitingDialog == true) {
                DebugUtil.i(TAG, "checkDialogRestore waitingDialog")
                activity?.let {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(it)
                    }
                    loadingDialog?.show(CommonR.string.waiting)
                    viewModel?.mShowWaitingDialog = false
                }
            }
        } else {
            DebugUtil.i(TAG, "checkDialogRestore not from restore, no need to check Dialog Show")
        }

        // Positioning needs measured views: if the mark button is laid out and not waiting for
        // layout, it runs now; otherwise a one-shot layout listener runs it after the next layout
        // and removes itself.
        val markActivityView: View = bottomButtonBinding.layoutMarkActivity
        if (markActivityView.isLaidOut && !markActivityView.isLayoutRequested) {
            mMarkPresenter?.run {
                setPlaybackBottomViewPosition(bottomButtonBinding, viewModel?.mShowConvertLayout?.value == true)
            }
        } else {
            markActivityView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    mMarkPresenter?.run {
                        setPlaybackBottomViewPosition(bottomButtonBinding, viewModel?.mShowConvertLayout?.value == true)
                    }
                }
            })
        }

        // The convert export button follows the same run-now-or-after-layout rule, passing the
        // switch state (false when unset) and the convert-layout state.
        val convertExportView: View = bottomButtonBinding.layoutConvertExportActivity
        if (convertExportView.isLaidOut && !convertExportView.isLayoutRequested) {
            mMarkPresenter?.run {
                setConvertBottomViewPosition(
                    bottomButtonBinding,
                    viewModel?.mShowSwitch?.value ?: false,
                    viewModel?.getShowConvertLayoutLiveData()?.value == true
                )
            }
        } else {
            convertExportView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    mMarkPresenter?.run {
                        setConvertBottomViewPosition(
                            bottomButtonBinding,
                            viewModel?.mShowSwitch?.value ?: false,
                            viewModel?.mShowConvertLayout?.value == true
                        )
                    }
                }
            })
        }
    }

    /**
     * Asks before deleting the played record; a permission round-trip comes back with request code
     * 212, and a finished delete is handled by DeleteFileResultListener.
     */
    private fun showDeleteDialog() {
        val activity = activity ?: return
        val record = viewModel?.playRecord ?: return
        // A previous delete dialog is released before the new one replaces it.
        deleteDialog?.release()
        deleteDialog = DeleteFileDialog(
            activity,
            getString(CommonR.string.delete),
            getString(BaseR.string.playback_delete_record_message, viewModel?.recordName?.value ?: ""),
            listOf(record),
            DeleteFileResultListener(this, activity)
        ).also { it.show() }
    }

    /**
     * Play settings (speed and skip silence) in a bottom sheet; the panel shares this fragment's
     * view model.
     */
    private fun showSpeedDialog() {
        // The tag check keeps a second sheet from stacking on an open one.
        if (childFragmentManager.findFragmentByTag(PlaySettingFragment.FRAGMENT_TAG) != null) {
            return
        }
        val sheet = COUIBottomSheetDialogFragment()
        sheet.setMainPanelFragment(PlaySettingFragment())
        sheet.show(childFragmentManager, PlaySettingFragment.FRAGMENT_TAG)
        bottomSheetDialogFragment = sheet
    }

    /**
     * Name, location, size, length and date of the played record.
     */
    private fun showDetailDialog() {
        val activity = activity ?: return
        val record = viewModel?.playRecord ?: return
        // Name and path prefer the view model's current values over the stored record, then fall
        // back to empty text.
        val name = viewModel?.recordName?.value ?: record.displayName ?: ""
        val path = viewModel?.recordPath?.value ?: record.data ?: ""
        // Length prefers the player's duration when positive, else the record's. Example: 3725000
        // ms is 3725 s, shown as 1:02:05; 125000 ms is 125 s, shown as 02:05.
        val durationMillis = viewModel?.recordPlayer?.getDuration()?.takeIf { it > 0 } ?: record.duration
        val seconds = durationMillis / 1000
        val duration = if (seconds >= 3600) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
        }
        // dateModied is multiplied by 1000 because Date takes milliseconds.
        val date = DateFormat.getDateTimeInstance().format(Date(record.dateModied * 1000))
        val message = listOf(
            getString(BaseR.string.playback_detail_name, name),
            getString(BaseR.string.playback_detail_path, path),
            getString(BaseR.string.playback_detail_size, Formatter.formatFileSize(activity, record.fileSize)),
            getString(BaseR.string.playback_detail_duration, duration),
            getString(BaseR.string.playback_detail_date, date)
        ).joinToString("\n")
        // An open detail dialog is closed before a fresh one is built.
        detailDialog?.dismiss()
        detailDialog = AlertDialog.Builder(activity)
            .setTitle(BaseR.string.playback_detail)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun getMarkPhotoView(): View? {
        // On screens below middle size the audio page's own photo button is the anchor; otherwise,
        // or if that page has none, the bottom bar's button is.
        val audioPageButton = if (ScreenUtil.isBelowMiddleScreen()) {
            getAudioFragment()?.binding?.root?.findViewById<View?>(R.id.layout_mark_photo)
        } else {
            null
        }
        return audioPageButton ?: binding.rootLayout.findViewById<View?>(R.id.layout_mark_photo_activity)
    }

    fun updateNavigationIcon() {
        // The back arrow shows only in the small window while no transcript search is open; in
        // every other case the icon is removed, and without the BrowseFile module it never shows.
        val isSmallWindow = if (BrowseFile2.isModuleEnabled()) {
            executeStitchAction<Boolean>("BrowseFile", "funViewModelIsSmallWindow", activityViewModel) ?: false
        } else {
            false
        }
        if (isSmallWindow && convertSearchViewModel?.flagLiveData?.value != true) {
            binding.toolbar.setNavigationIcon(SupportR.drawable.coui_back_arrow)
            return
        }
        binding.toolbar.setNavigationIcon(null)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // markController learns every request code before the launch; both overloads do this.
        markController?.setRequestCode(requestCode)
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        markController?.setRequestCode(requestCode)
        super.startActivityForResult(intent, requestCode, options)
    }

    fun showRenameDialog(s0: String?) {
        // A showing dialog is left as it is. With s0 null the text comes from the record's display
        // name minus its extension; s0 carries text restored after recreation.
        if (renameDialog?.isShowing == true) {
            DebugUtil.i(TAG, "mRenameDialog is showing")
            return
        }
        val activity = activity ?: return
        val uri = MediaDBUtils.BASE_URI
        var record: Record? = null
        var cursor: Cursor? = null
        try {
            // The record is read again from the media store by id; a failed query is logged and
            // leaves record null, and the cursor is always closed.
            cursor = context?.contentResolver?.query(uri, null, "_id=?", arrayOf(viewModel?.recordId.toString()), null)
            record = if (cursor != null && cursor.moveToNext()) Record(cursor, 1) else null
        } catch (e: Exception) {
            DebugUtil.e(TAG, "cursor is exception$e")
        } finally {
            cursor?.close()
        }

        var content = s0
        if (content == null) {
            if (TextUtils.isEmpty(record?.displayName)) {
                return
            }
            // Example: "memo.mp3" has its last dot at 4, so the text is "memo". A name without a
            // dot, or whose last dot is its first character, gives 0 or less and no dialog opens.
            val posi = record?.displayName?.lastIndexOf(".") ?: 0
            if (posi <= 0) {
                return
            }
            content = record?.displayName?.substring(0, posi) ?: ""
            DebugUtil.i(TAG, "showRenameDialog, mRenameDialog content is $content")
        }
        val dialog = RenameFileDialog(activity, 1, content, object : PositiveCallback {
            // The callback joins the new base name with the extension of the returned path: base
            // "new" with a path ending in ".m4a" becomes "new.m4a". A path without a dot changes
            // nothing.
            override fun callback(displayName: String?, path: String?) {
                DebugUtil.i(TAG, "rename callback displayName: " + displayName + ", path: " + path)
                path?.let {
                    val posi = path.lastIndexOf(".")
                    if (posi != -1) {
                        viewModel?.updateName(path, displayName + path.substring(posi))
                        DebugUtil.i(TAG, "setValue: " + displayName + path.substring(posi))
                        renameDialog?.resetOperating()
                        responseRenameBatch()
                        BuryingPoint.addActionForPlaybackRenameSuccess()
                    }
                }
            }
        })
        // 211 is the code onActivityResult uses to redo the rename after a permission prompt.
        dialog.setRequestCode(211)
        dialog.setMediaRecord(record)
        renameDialog = dialog
        dialog.show()

        BuryingPoint.addActionForPlaybackRename()

    }

    /**
     * Sends the file-changed intent through BaseUtil.sendLocalBroadcast; renames, deletes and
     * summary changes all end here.
     */
    fun responseRenameBatch() {
        val intent = Intent("com.oplus.soundrecorder.recordFileChanged")
        BaseUtil.sendLocalBroadcast(BaseApplication.getAppContext(), intent)
    }

    fun getConvertFragment(): EmptyFragment? {
        // Looked up once among the child fragments at pager position 1 and cached; a
        // non-EmptyFragment there leaves it null, so the lookup repeats on the next call.
        if (convertFragment == null) {
            val currentFragment = getCurrentFragment(1)
            if (currentFragment is EmptyFragment) {
                convertFragment = currentFragment
            }
        }
        return convertFragment
    }

    fun getAudioFragment(): AudioPlaybackFragment? {
        if (audioFragment == null) {
            val currentFragment = getCurrentFragment(0)
            if (currentFragment is AudioPlaybackFragment) {
                audioFragment = currentFragment
            }
        }
        return audioFragment
    }

    /**
     * Pager pages are looked up by the tag "f" plus the position as a number, such as "f1" for the
     * second page.
     */
    fun getCurrentFragment(pos: Int): Fragment? {
        return getChildFragmentManager().findFragmentByTag("f" + (if (pagerAdapter == null) null else pos.toLong()).toString())
    }

    /**
     * Loads the record of the current play data again, e.g. after a permission was granted.
     */
    fun reloadRecord() {
        loadData()
    }

    /**
     * Closing only clears the flag; the flagLiveData observer updates the navigation icon and the
     * search view.
     */
    fun closeSearch() {
        convertSearchViewModel?.flagLiveData?.value = false
    }

    /**
     * The typed search text becomes the transcript search query.
     */
    fun onSearchTextChanged() {
        convertSearchViewModel?.text = searchBar?.searchEditText?.text?.toString()
    }

    /**
     * Hands the current search result state to its observers again.
     */
    fun refreshSearchResult() {
        convertSearchViewModel?.resultLiveData?.let { it.value = it.value }
    }

    fun updatePlaySettingIcon() = updatePlaySettingIcon(this)

    fun getConvertSearchFragment(): SearchFragment = getSearchFragment()

    /**
     * Page 0 is the audio page.
     */
    fun isAtStartPage(): Boolean {
        return binding.viewPager.getCurrentItem() == 0
    }

    fun isNotDraging(): Boolean {
        return binding.viewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
    }

    fun getSearchFragment(): SearchFragment {
        // Always reads the ConvertSearchFragment tag again; when it is absent a new
        // SearchFragment, not added here, is returned and cached.
        convertSearchFragment = getChildFragmentManager().findFragmentByTag("ConvertSearchFragment") as? SearchFragment
        if (convertSearchFragment == null) {
            convertSearchFragment = SearchFragment()
        }
        return convertSearchFragment!!
    }

    fun hideLoadingView() {
        // Tabs show only with two titles and no open search; the loading animation stops and the
        // control stops observing the lifecycle.
        val showTab = (tabTitles?.size ?: 0) > 1 && convertSearchViewModel?.flagLiveData?.value != true
        loadingViewControl?.let { control ->
            control.stopLoadingAnimation()
            control.loadingContainer.visibility = View.GONE
            control.errorContainer.visibility = View.VISIBLE
            control.contentContainer.visibility = if (showTab) View.VISIBLE else View.GONE
            control.lifecycle.removeObserver(control)
        }
    }

    fun loadData() {
        if (!PermissionUtils.hasReadAudioPermission()) {
            DebugUtil.i(TAG, "not hasReadAudioPermission")
            return
        }
        val vm = viewModel
        // recordId -1 means no record, as elsewhere in this class where a missing id becomes -1.
        if (vm != null && vm.recordId != -1L) {
            vm.loadPlayInfo()
        }
    }

    /**
     * 发生删除操作时，进行通知操作
     */
    fun responseDeleteBatch() {
        val activity = activity ?: return
        val id = viewModel?.recordId ?: -1L
        // Removes the record's database rows by path and id, plays the delete sound and logs the
        // result, then broadcasts the change and clears the play data; the statistic counts even
        // when realDelete is false.
        val realDelete = FileDealUtil.deleteRecordDBBatch(activity, viewModel?.recordPath?.value, id)
        DeleteSoundEffectManager.getInstance().playDeleteSound()
        val recordName = viewModel?.recordName?.value
        CloudStaticsUtil.addCloudLog(
            TAG,
            "responseDeleteBatch, delete $recordName result=$realDelete"
        )
        responseRenameBatch()
        BrowseFile2.clearViewModelPlayData(activityViewModel)
        BuryingPoint.addPlayMoreDeleteSuccess()
    }

    override fun onUserChange() {
        // A user change destroys the view model.
        viewModel?.destroy()
    }

    /**
     * 通过组件名和动作名反射调用组件方法，结果类型不符时返回 null
     */
    private inline fun <reified T> executeStitchAction(component: String, action: String, param: Any?): T? {
        // Runs a component action by name: builds the request, lets interceptors answer first, and
        // otherwise finds the component's method by reflection and invokes it. Only a value of
        // type T is stored; a logged failure leaves the result empty.
        val builder = StitchRequest.Builder(component, action)
        val request = ActionFactory.createRequest(builder, arrayOf(param), builder)
        val componentClass = ClassResolver.resolve(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addGlobalInterceptors(interceptors)
        val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
        // The first interceptor that returns true ends the loop and skips the reflective call;
        // whatever it put in the ResultHolder is returned.
        var intercepted = false
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                intercepted = true
                break
            }
        }
        run invoke@{
            if (intercepted) {
                return@invoke
            }
            val method = ReflectHelper.findMethod(componentClass, request.action)
            if (method == null) {
                Logger2.logWarning("actionMethod is null ", request.componentName, ",action = ", request.action, "message")
                return@invoke
            }
            // Static methods run with no receiver; instance methods need the registered instance,
            // and without one the call is logged and skipped.
            val target: Any? = if (!Modifier.isStatic(method.modifiers)) {
                InstanceProvider.getInstance(request.componentName, componentClass) ?: run {
                    ErrorLog.logMissingInstance()
                    return@invoke
                }
            } else {
                null
            }
            try {
                val params = request.params
                // Parameters are spread into the call when present; an exception thrown by the
                // method arrives wrapped in InvocationTargetException and is logged like any other
                // failure.
                val value = if (params != null) method.invoke(target, *params) else method.invoke(target)
                // T is reified, so this is a real runtime type test.
                if (value is T) {
                    result.value = value
                }
            } catch (e: IllegalAccessException) {
                ErrorLog.logError("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                ErrorLog.logError("StitchManager", "execute", e)
            } catch (e: Exception) {
                ErrorLog.logError("StitchManager", "execute", e)
            }
        }
        return result.value as T?
    }

    companion object {
        private const val TAG = "PlaybackActivity"
        const val STATE_NONE: Int = 0

        /**
         * The icon takes the first drawable only when the play setting is 1 and the mute flag is
         * explicitly false; a null mute value picks the other drawable.
         */
        @JvmStatic
        fun updatePlaySettingIcon(fragment: PlaybackFragment) {
            val showIconSelected =
                fragment.viewModel?.recordPlayer?.playSettingState?.value == 1
                        && fragment.viewModel?.getMuteDataManager()?.muteEnable?.value == false
            val drawableId = if (showIconSelected) {
                R.drawable.ic_play_setting_off
            } else {
                R.drawable.ic_play_setting_on
            }
            fragment.binding.buttonPanel.imgSpeed.setImageResource(drawableId)
        }

        @JvmStatic
        fun findSearchFragment(fragment: PlaybackFragment): SearchFragment? {
            // Also caches the found fragment, or null, in the fragment's field.
            val searchFragment = fragment.getChildFragmentManager().findFragmentByTag("ConvertSearchFragment") as? SearchFragment
            fragment.convertSearchFragment = searchFragment
            return searchFragment
        }
    }
}

/**
 * LiveData 观察者包装器
 */
class ChangeObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equality follows the wrapped function: any Observer that is also a FunctionAdapter with the
     * same delegate is equal, and hashCode uses the same function, so the two agree.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
