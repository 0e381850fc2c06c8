/*
 * Builds the audio page and binds it to the PlaybackViewModel shared through the parent fragment.
 * Taps on marks and drags on the wave call playerController.seekTo, and PlaybackTimerListener
 * receives position ticks. Live data from the view model keeps the name, time, wave and mark list
 * current. needSyncRulerView is the flag these pieces share. onViewCreated relies on the binding
 * made in onCreateView. onDestroyView detaches the position listener and drops the binding, so the
 * null-safe calls in the observers then do nothing.
 */
package playback.audio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import androidx.appcompat.app.AlertDialog
import com.renlano.base.R as BaseR
import kotlin.jvm.internal.Ref
import marklist.AnimatorHolder
import playback.PlaybackWaveCallback
import com.renlano.playback.R
import app.playback.PlaybackBindingImpl
import app.playback.PlaybackLayoutBinding
import playback.PlaybackFragment
import playback.PlaybackViewModel

/**
 * First page of the playback screen: the record's name, the current time, the wave with its marks
 * and the mark list. Dragging the wave seeks; tapping a mark in the list plays from it.
 */
class AudioPlaybackFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks read it through ?. so they stop
     * touching views once the view is gone.
     */
    var binding: PlaybackLayoutBinding? = null
    /**
     * Set in onViewCreated; onDestroyView checks isInitialized before using it.
     */
    lateinit var mViewModel: PlaybackViewModel
    /**
     * One-shot action that refreshMarkList consumes.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Lazy, so activity is first read in onViewCreated, when the adapter is attached.
     */
    private val markAdapter by lazy { AnimatorHolder(activity, false, true, true, false) }
    /**
     * Kept so that a new dialog replaces an open one and onDestroyView can dismiss it.
     */
    private var deleteMarkDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_playback_audio, container, false)
        binding = PlaybackBindingImpl(null, root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the parent fragment, so every fragment asking that parent gets the same view
        // model instance.
        mViewModel = ViewModelProvider(requireParentFragment())[PlaybackViewModel::class.java]
        val binding = binding ?: return
        binding.markListView.layoutManager = LinearLayoutManager(requireContext())
        binding.markListView.adapter = markAdapter
        // One callback object is both the adapter's edit listener and the wave's drag listener.
        val waveCallback = PlaybackWaveCallback(mViewModel)
        markAdapter.editListener = waveCallback
        markAdapter.listener = object : AnimatorHolder.Listener {
            override fun onMarkClick(markDataBean: MarkDataBean?) {
                markDataBean ?: return
                // A mark tap sets the flag true, while a wave drag below sets it false.
                mViewModel.needSyncRulerView = true
                mViewModel.playerController.seekTo(markDataBean.timeInMills)
            }

            override fun onMarkDelete(markDataBean: MarkDataBean) {
                showDeleteMarkDialog(markDataBean)
            }
        }
        binding.waveRecyclerView.onSelectTimeListener = { time ->
            DebugUtil.i(TAG, "wave dragged to $time")
            mViewModel.needSyncRulerView = false
            mViewModel.playerController.seekTo(time)
        }
        binding.waveRecyclerView.dragListener = waveCallback
        // With a listener set, the controller's ticks go to it instead of straight into
        // currentTimeMillis.
        mViewModel.playerController.positionListener = PlaybackTimerListener(this)

        val nameListener = PlayNameListener(this)
        // A null name is shown as an empty string.
        mViewModel.recordName.observe(viewLifecycleOwner) { nameListener(it ?: "") }
        val timeListener = CurrentTimeListener(this)
        mViewModel.playerController.currentTimeMillis.observe(viewLifecycleOwner) {
            timeListener(it)
            // Each new time updates both the time text and the wave.
            this.binding?.waveRecyclerView?.refreshTime(it)
        }
        mViewModel.playerController.durationLiveData.observe(viewLifecycleOwner) {
            this.binding?.waveRecyclerView?.setTotalTime(it ?: 0L)
        }
        val ampListener = AmpLoadingListener(this)
        mViewModel.ampLoadFinished.observe(viewLifecycleOwner) { ampListener(it) }
        // A new mark list goes to the wave, then to the adapter; refreshMarkList also runs any
        // pending action.
        mViewModel.globalScopeMarkData.markDataList.observe(viewLifecycleOwner) {
            this.binding?.waveRecyclerView?.setMarkList(it)
            refreshMarkList()
        }
        val lastMarkActionListener = LastMarkActionListener(this)
        // the event kept from before a view recreation is not handled again
        var skipKeptEvent = (mViewModel.markEvent.value ?: 0) != 0
        mViewModel.markEvent.observe(viewLifecycleOwner) {
            if (skipKeptEvent) skipKeptEvent = false else lastMarkActionListener(it)
        }
        // the list shown at start appears without animation
        val disableAnimFirstTime = Ref.BooleanRef().apply { element = true }
        val markListVisibilityListener = PlayMarkListVisibilityListener(this, disableAnimFirstTime)
        // A null value counts as hidden.
        mViewModel.mMarkListShowed.observe(viewLifecycleOwner) { markListVisibilityListener(it == true) }
    }

    override fun onDestroyView() {
        // Dismissed so the dialog does not outlive the view.
        deleteMarkDialog?.dismiss()
        deleteMarkDialog = null
        // Only a PlaybackTimerListener is cleared; a listener of another type set since is left on
        // the controller.
        if (::mViewModel.isInitialized && mViewModel.playerController.positionListener is PlaybackTimerListener) {
            mViewModel.playerController.positionListener = null
        }
        // From here on the observers' binding?. calls do nothing.
        binding = null
        super.onDestroyView()
    }

    /**
     * Whether the audio page fills the screen, i.e. no transcript page beside it.
     */
    fun isFullAudioPage(): Boolean = (parentFragment as? PlaybackFragment)?.isAtStartPage() ?: true

    /**
     * Runs after the next mark list refresh; null drops a pending one.
     */
    fun setPendingAction(action: (() -> Unit)?) {
        // Replaces any earlier pending action.
        pendingAction = action
    }

    fun refreshMarkList() {
        markAdapter.setData(mViewModel.globalScopeMarkData.markDataList.value, null)
        pendingAction?.let {
            // Cleared before posting so a later refresh cannot run it twice. Posting defers it
            // until after setData returns. With no binding the action is dropped.
            pendingAction = null
            binding?.markListView?.post(it)
        }
    }

    /**
     * Shows or hides the mark list as the view model says, fading it when [withAnim].
     */
    fun applyAnimSelected(withAnim: Boolean) {
        // Without a view there is nothing to show or hide.
        val layout = binding?.markListLayout ?: return
        val showing = mViewModel.mMarkListShowed.value == true
        // Stops a running fade so it cannot overwrite the alpha set below.
        layout.animate().cancel()
        layout.visibility = if (showing) View.VISIBLE else View.GONE
        // Only showing fades; hiding is immediate, and alpha goes back to 1 so a later show
        // without animation is fully visible.
        if (withAnim && showing) {
            layout.alpha = 0f
            layout.animate().alpha(1f).setDuration(MARK_LIST_ANIM_DURATION).start()
        } else {
            layout.alpha = 1f
        }
    }

    /**
     * Called when the seek bar drag paused the player; the wave then follows the bar.
     */
    fun onPlayPausedBySeek() {
        mViewModel.needSyncRulerView = true
    }

    /**
     * Plays again from the start.
     */
    fun replay() {
        // Seeks first so the shown position is 0 before play starts.
        mViewModel.playerController.seekTo(0L)
        mViewModel.startPlay()
    }

    /**
     * Puts the wave back on the player's position.
     */
    fun refreshPlayback() {
        // currentPosition falls back to the shown time when no media player exists.
        binding?.waveRecyclerView?.setSelectTime(mViewModel.playerController.currentPosition())
    }

    /**
     * Asks before deleting [mark] from the record's marks.
     */
    private fun showDeleteMarkDialog(mark: MarkDataBean) {
        // A detached fragment has no context, so no dialog is shown.
        val context = context ?: return
        deleteMarkDialog?.dismiss()
        deleteMarkDialog = AlertDialog.Builder(context)
            .setTitle(BaseR.string.mark_delete_title)
            .setMessage("${mark.showTime}  ${AnimatorHolder.getMarkName(requireView(), mark)}")
            .setPositiveButton(BaseR.string.delete) { _, _ ->
                val index = mViewModel.globalScopeMarkData.markDataList.value?.indexOf(mark) ?: -1
                // indexOf is -1 when the list is null or the mark is no longer in it, and then
                // nothing is removed.
                if (index >= 0) {
                    mViewModel.removeMark(index)
                }
            }
            .setNegativeButton(BaseR.string.cancel, null)
            .show()
    }

    companion object {
        private const val TAG = "PlaybackAudioFragment"
        /**
         * Milliseconds.
         */
        private const val MARK_LIST_ANIM_DURATION = 200L
    }
}
