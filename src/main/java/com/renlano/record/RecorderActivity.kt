/*
 * Runs the recording screen. onCreate binds the views, sends the three button taps to the recorder
 * bridge and observes the shared time and status LiveData. The listener methods pull marks and
 * save results from the RecorderViewModel singleton. refreshState is the one place where the
 * current status becomes button labels, enabled states and the wave loop, which reposts itself on
 * the main handler while recording. On each resume, pictures taken while the screen was away are
 * looked up in MediaStore by time slice and offered in a popup. Saving goes through
 * SaveFileAlertDialog and ends when onSaveFileStateChange finishes the activity.
 */
package com.renlano.record

import marklist.AnimatorHolder
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recorder.api.addMultiDraviRia
import app.recorder.viewmodel.RecordStatus2
import app.recorder.viewmodel.RecorderViewModel
import app.recording.RecordServiceListener
import callback.DialogCallback
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.record.draviria.PopPicture
import com.renlano.record.draviria.PopTimeSlice
import com.renlano.record.draviria.PopViewController
import com.renlano.record.draviria.PopViewLoadingActivity
import com.renlano.record.draviria.PopViewWidget
import com.renlano.record.draviria.startPopViewLoadingCoroutine
import com.renlano.record.views.dialog.SaveFileAlertDialog
import com.renlano.record.views.wave.RecorderWaveRecyclerView
import popview.IPopViewHost
import popview.PopTimeSliceManager
import recorder.bridge.RecorderViewModelBridge

/**
 * The recording screen: starts the recorder service (which starts recording once the audio
 * permissions are held), shows the time, the state and the marks, and offers pause/continue,
 * mark and save. Saving asks for the name; the screen closes once the file is saved.
 */
class RecorderActivity : AppCompatActivity(), DialogCallback, RecordServiceListener, IPopViewHost {

    /** Whether a dialog or a tip covers the screen, so no other tip shows. */
    class TipsState {
        /**
         * Within this class it is set when the save dialog opens and cleared only on save state 2,
         * just before finish().
         */
        var isDialogShowing = false
        var isTipsShowing = false
    }

    /**
     * Adds recommended pictures as picture marks: the selection page, then the loading page that
     * copies them and hands them to the recorder.
     */
    class DraviRiaLauncher(val activity: RecorderActivity) {
        val tag = "DraviRiaLauncher"
        /**
         * Read from the activity on each access, so it is always the adapter bound to the mark
         * list.
         */
        val markHolder: AnimatorHolder
            get() = activity.markRecyclerAdapter

        /**
         * Registered while onCreate builds this launcher, which meets the Activity Result API's
         * rule that registration happen before the activity is started. The selection page returns
         * the chosen pictures under "selectedPhotos". Only RESULT_OK with at least one picture
         * goes on to loading; anything else lifts the update block on the mark list.
         */
        var pictureSelectLauncher: ActivityResultLauncher<Intent>? =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val photos = result.data?.getParcelableArrayListExtra<PopPicture>("selectedPhotos")
                if (result.resultCode == android.app.Activity.RESULT_OK && !photos.isNullOrEmpty()) {
                    addPictures(photos)
                } else {
                    markHolder.setBlockUpdate(false)
                }
            }

        fun addPictures(photos: ArrayList<PopPicture>) {
            // Both callbacks are static on PopViewLoadingActivity, so they are set again right
            // before each launch. The result hands the loaded marks to addMultiDraviRia. A cancel
            // lifts the mark list's update block and reloads its rows from the view model, so they
            // match what is stored.
            PopViewLoadingActivity.resultCallback = { marks -> addMultiDraviRia(marks) }
            PopViewLoadingActivity.cancelCallback = {
                markHolder.setBlockUpdate(false)
                activity.markRecyclerAdapter.setData(RecorderViewModel.getInstance().getMarkData(), null)
            }
            activity.startPopViewLoadingCoroutine(REQUEST_CODE_LOADING, photos)
        }
    }

    var saveDialog: SaveFileAlertDialog? = null
    var draviRiaLauncher: DraviRiaLauncher? = null
    /**
     * Obtained from ViewModelProvider, so one controller survives configuration changes. The also
     * block runs once per activity instance, pointing the controller at the new activity and
     * observing its lifecycle. Being lazy, it is only made when onResume or onStop first reads it.
     */
    val popViewController: PopViewController by lazy {
        ViewModelProvider(this)[PopViewController::class.java].also {
            it.activity = this
            lifecycle.addObserver(it)
        }
    }
    var needSummary = false
    val tipsState = TipsState()
    var snackBarParent: ViewGroup? = null
    val markRecyclerAdapter = AnimatorHolder(this, false, false, false, false)

    @JvmField
    var scrollHintView: View? = null

    @JvmField
    var recyclerView: COUIRecyclerView? = null

    private var timerView: TextView? = null
    private var middleControl: TextView? = null
    private var markControl: View? = null
    private var saveView: View? = null
    private var redCircle: View? = null
    private var waveView: RecorderWaveRecyclerView? = null
    /**
     * Bound to the main looper, so the wave loop below touches views on the UI thread.
     */
    private val waveHandler = Handler(Looper.getMainLooper())

    /** While recording, the wave takes the new amplitudes every 70 ms. */
    private val waveRunnable = object : Runnable {
        override fun run() {
            refreshWave()
            // Reposting itself keeps the loop going until refreshState or onDestroy removes it; at
            // 70 ms that is about 14 refreshes a second.
            waveHandler.postDelayed(this, WAVE_REFRESH_MILLIS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder)
        snackBarParent = findViewById(R.id.recorder_header)
        timerView = findViewById(R.id.timerView)
        middleControl = findViewById(R.id.middle_control)
        markControl = findViewById(R.id.left_mark_control)
        saveView = findViewById(R.id.save)
        redCircle = findViewById(R.id.red_circle_icon)
        waveView = findViewById(R.id.ruler_view)
        draviRiaLauncher = DraviRiaLauncher(this)
        recyclerView = findViewById<COUIRecyclerView>(R.id.mark_listview)?.also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = markRecyclerAdapter
        }
        // The tap goes to the bridge with "record_status_normal". The label is not changed here
        // but by refreshState, once statusLiveData changes.
        middleControl?.setOnClickListener { RecorderViewModelBridge.switchRecorderStatus("record_status_normal") }
        markControl?.setOnClickListener { RecorderViewModelBridge.addMark(MarkMetaData()) }
        // isQuickClick drops rapid repeat taps, and showSaveDialog also checks isShowing, so a
        // double tap cannot stack two dialogs.
        saveView?.setOnClickListener { if (!ClickUtils.isQuickClick()) showSaveDialog() }
        RecordStatus2.recordTimeLiveData.observe(this) { time ->
            timerView?.text = TimeUtils.getFormatTimeExclusiveMill(time ?: 0L)
        }
        RecordStatus2.statusLiveData.observe(this) { refreshState() }
        RecorderViewModel.getInstance().addListener(this)
        // Only a fresh launch starts the service. A recreated activity (savedInstanceState not
        // null), or one opened while a recording is already running, leaves the service alone. The
        // service is asked to start recording by itself and is given the caller's launchFrom.
        if (savedInstanceState == null && !RecordStatus2.isAlreadyRecording()) {
            val launchFrom = intent.getStringExtra("launchFrom")
            RecorderViewModelBridge.startRecorderService {
                it.putExtra("launchFrom", launchFrom)
                it.putExtra("isFromOtherApp", false)
                it.putExtra("service_auto_start_record", true)
            }
        }
        // Applies the status at once, because LiveData observers only deliver after the activity
        // is started.
        refreshState()
    }

    override fun onResume() {
        super.onResume()
        RecorderViewModel.getInstance().setPageForeground(RecorderViewModel.PAGE_RECORDER, true)
        popViewController.isBackground = false
        // Called on every resume; showRecommendedPictures returns early when nothing is recording
        // or a popup already exists.
        showRecommendedPictures()
    }

    override fun onPause() {
        super.onPause()
        RecorderViewModel.getInstance().setPageForeground(RecorderViewModel.PAGE_RECORDER, false)
    }

    override fun onStop() {
        super.onStop()
        // A rotation also stops the activity. Skipping that case keeps the controller, which
        // outlives the rotation, from treating it as leaving the screen.
        if (!isChangingConfigurations) {
            popViewController.onBackground()
        }
    }

    override fun onDestroy() {
        RecorderViewModel.getInstance().removeListener(this)
        // Stops the wave loop, which would otherwise keep posting to the main looper after the
        // views are gone.
        waveHandler.removeCallbacks(waveRunnable)
        // Dismissing here keeps the dialog's window from outliving the activity.
        saveDialog?.dismiss()
        saveDialog = null
        super.onDestroy()
    }

    fun getContentView(): ViewGroup? = findViewById(android.R.id.content)

    /** The request code the page was opened with: 10 when the caller wants the file back, else 200. */
    fun getDraviRiaIndex(): Int = when {
        // Not started for a result gives -1. Started for a result, isNeedResult=true gives 10 and
        // its absence gives 200.
        callingActivity == null -> -1
        intent.getBooleanExtra("isNeedResult", false) -> 10
        else -> 200
    }

    fun setClickViewsEnabled(enabled: Boolean) {
        middleControl?.isEnabled = enabled
        markControl?.isEnabled = enabled
        saveView?.isEnabled = enabled
    }

    /** The save dialog chose [displayName] (with suffix); [originalName] is the proposed one. */
    fun saveRecordInfo(displayName: String, originalName: String) {
        DebugUtil.i(TAG, "saveRecordInfo $displayName (was $originalName), needSummary=$needSummary")
        // Disabled while saving; onSaveFileStateChange turns them back on for state 3.
        setClickViewsEnabled(false)
        // Only the base name is passed: "Meeting 1.mp3" becomes "Meeting 1", and a name without a
        // dot is passed whole.
        RecorderViewModel.getInstance().saveRecordInfo(displayName.substringBeforeLast('.'), null, 5, true)
    }

    private fun showSaveDialog() {
        if (saveDialog?.isShowing == true) return
        // Without a proposed name from the view model, no dialog is shown.
        val name = RecorderViewModel.getInstance().getSampleDisplayName(true) ?: return
        tipsState.isDialogShowing = true
        // The activity is both context and callback for the dialog. The reference is kept so that
        // onDestroy can dismiss it.
        saveDialog = SaveFileAlertDialog(name, this, this).also { it.show() }
    }

    private fun refreshState() {
        val status = RecordStatus2.getCurrentStatus()
        // Only RECORDING counts here. Any other status shows the continue label, hides the red dot
        // and draws the wave once.
        val recording = status == RecordStatus2.RECORDING
        middleControl?.isSelected = recording
        val middleLabel = getString(
            if (recording) com.renlano.common.R.string.talkback_pause else com.renlano.common.R.string.record_continue
        )
        middleControl?.text = middleLabel
        middleControl?.contentDescription = middleLabel
        redCircle?.visibility = if (recording) View.VISIBLE else View.INVISIBLE
        waveView?.mIsRecording = recording
        // Removing first keeps a single loop; otherwise each status change while recording would
        // start another chain.
        waveHandler.removeCallbacks(waveRunnable)
        if (recording) {
            waveHandler.post(waveRunnable)
        } else {
            refreshWave()
        }
        // Mark and save follow isAlreadyRecording, not the RECORDING check used for the middle
        // button above.
        markControl?.isEnabled = RecordStatus2.isAlreadyRecording()
        saveView?.isEnabled = RecordStatus2.isAlreadyRecording()
    }

    /**
     * Back from the background while recording: the pictures taken meanwhile are offered as
     * picture marks in a popup above the mark button.
     */
    private fun showRecommendedPictures() {
        val controller = popViewController
        // An existing popup blocks a second one. popView is only set after a widget is added, so
        // this check holds across resumes.
        if (!RecordStatus2.isAlreadyRecording() || controller.popView != null) return
        PopTimeSliceManager.endTimeSlice(RecorderViewModelBridge.getAmplitudeCurrentTime())
        // The copy is taken under the list's lock, so the queries below iterate a snapshot that
        // later changes to the shared list do not touch.
        val slices = synchronized(PopTimeSliceManager.timeSlices) { ArrayList(PopTimeSliceManager.timeSlices) }
        if (slices.isEmpty()) return
        val pictures = queryPopPictures(slices)
        val content = getContentView() ?: return
        val anchor = markControl ?: return
        // With no pictures no widget is made, and popView stays null, so the next resume looks
        // again.
        if (pictures.isEmpty()) return
        // The controller gets the list before the widget is given the controller as its click
        // listener.
        controller.popPictures = pictures
        val pop = PopViewWidget(this)
        content.addView(pop)
        pop.setPopPictures(pictures)
        pop.setRedDotNum(pictures.size)
        pop.setPopUpOnClickListener(controller)
        pop.setPopUpLocation(anchor)
        controller.popView = pop
    }

    /** The gallery pictures taken inside the closed [slices], each at its time in the recording. */
    private fun queryPopPictures(slices: List<PopTimeSlice>): List<PopPicture> {
        val pictures = ArrayList<PopPicture>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH,
            MediaStore.Images.Media.OWNER_PACKAGE_NAME, MediaStore.Images.Media.DATE_TAKEN
        )
        // Slices with endTime 0 or less are skipped. Each remaining slice is its own query; a
        // failure in one is logged and the others still run.
        slices.filter { it.endTime > 0 }.forEach { slice ->
            try {
                contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "${MediaStore.Images.Media.DATE_TAKEN} >= ? AND ${MediaStore.Images.Media.DATE_TAKEN} <= ?",
                    arrayOf(slice.startTime.toString(), slice.endTime.toString()),
                    "${MediaStore.Images.Media.DATE_TAKEN} ASC"
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // Columns are read by position in projection: 0 is _ID, 1 RELATIVE_PATH, 2
                        // OWNER_PACKAGE_NAME and 3 DATE_TAKEN.
                        val dateTaken = cursor.getLong(3)
                        // The picture's place in the recording is endRecordTime minus how long
                        // before the slice's end it was taken. With endTime 10,000,000,
                        // endRecordTime 60,000 and dateTaken 9,990,000, it lands at 60,000 −
                        // 10,000 = 50,000. A negative result is clamped to 0, and a null path or
                        // owner becomes an empty string.
                        pictures.add(
                            PopPicture(
                                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)),
                                cursor.getString(1) ?: "", cursor.getString(2) ?: "", dateTaken, emptyList(), slice,
                                (slice.endRecordTime - (slice.endTime - dateTaken)).coerceAtLeast(0L)
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "queryPopPictures error $e")
            }
        }
        return pictures
    }

    /** The wave shows the amplitudes so far, the current time under its middle line. */
    private fun refreshWave() {
        val wave = waveView ?: return
        val amplitudes = RecorderViewModelBridge.getAmplitudeList()
        // The amplitudes are copied into the wave's own list in place. If the wave has no list,
        // nothing is copied, but the redraw still runs.
        wave.amplitudeList?.run {
            clear()
            addAll(amplitudes)
        }
        wave.fixAmplitude(false)
        wave.refreshWave()
        wave.setSelectTime(RecorderViewModelBridge.getAmplitudeCurrentTime())
    }

    override fun onReadyService() {
        // Marks are loaded once the service is ready and again on every mark change; the wave view
        // gets its own copy of the list.
        markRecyclerAdapter.setData(RecorderViewModel.getInstance().getMarkData(), null)
        waveView?.setMarkList(ArrayList(RecorderViewModel.getInstance().getMarkData()))
    }

    override fun onMarkDataChange(markNumber: Int, markAfterTime: Int) {
        markRecyclerAdapter.setData(RecorderViewModel.getInstance().getMarkData(), null)
        waveView?.setMarkList(ArrayList(RecorderViewModel.getInstance().getMarkData()))
    }

    override fun onSaveFileStateChange(saveFileState: Int, recordName: String, exception: RecoverableSecurityException?) {
        // State 2 clears the dialog flag and closes the screen. State 3 turns the buttons back on
        // after saveRecordInfo disabled them. Other states are ignored here.
        when (saveFileState) {
            2 -> {
                tipsState.isDialogShowing = false
                finish()
            }
            3 -> setClickViewsEnabled(true)
        }
    }

    override fun onRecordNameSet(recordName: String) {}

    override fun onRecordCallConnected() {}

    override fun onWaveStateChange(waveState: Int) {
        // Wave and status changes both redraw through refreshState, which is where the controls
        // take their state from the status.
        refreshState()
    }

    override fun onRecordStatusChange(recordStatus: Int) {
        refreshState()
    }

    override fun onCloseService() {}

    override fun onDirectRecordingOffByMicChanged() {}

    override fun onConfigurationChanged() {}

    companion object {
        private const val TAG = "RecorderActivity"
        const val DEFAULT_STATE = 0
        private const val WAVE_REFRESH_MILLIS = 70L
        private const val REQUEST_CODE_LOADING = 1002
    }
}
