/*
 * Drives a small recording card screen: it builds its views by hand, sends button clicks to a
 * permission gate, a button controller and the recorder bridge, and redraws the wave, time, mark,
 * save and switch buttons whenever a recorder service callback arrives. Callbacks arrive only
 * between onResume and onPause, because the activity adds itself as a listener in onResume and
 * removes itself in onPause. A local cancel broadcast stops the service, and unfolding the device
 * finishes the screen. Most redraws run the same steps: reset the time text, refresh the wave,
 * then refresh the switch, mark and save buttons from the bridge's current status.
 */
package com.renlano.miniapp

import android.app.RecoverableSecurityException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import recorder.bridge.ActivityRouter
import recorder.bridge.RecorderViewModelBridge
import card.DialogClickListener
import card.RecordPermissionGate
import card.RecorderButtonController
import card.resetTimeText
import card.setIcon
import card.setVisible
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.MiniAppStaticUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.permission.NotificationPermissionSnackBarTransparentActivity
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.task.ExcludeActivityTask
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.FoldStateLiveData
import com.renlano.miniapp.view.button.AppCardButton
import com.renlano.miniapp.view.wave.WaveRecyclerView
import databinding.ActivityMiniRecorderBinding
import permission.PermissionRequestActivity
import app.recording.RecordServiceListener

class RalnoTiaActivity : PermissionRequestActivity(), View.OnClickListener, RecordServiceListener,
    ExcludeActivityTask {

    companion object {
        private const val defaultCode = 0

        /**
         * True whenever the bridge's last status is anything other than -1; the save and switch
         * buttons use this to choose their disabled look.
         */
        fun isRecording(activity: RalnoTiaActivity) = RecorderViewModelBridge.getLastStatus() != -1

        /**
         * Pushes the recorder's current status into updateSwitchButton, which picks the switch
         * icon, content description and fake-disabled flag from it.
         */
        fun refreshStatus(activity: RalnoTiaActivity) {
            activity.updateSwitchButton(app.recorder.api.getCurrentStatus())
        }
    }

    private val TAG = "RalnoTiaActivity"

    /**
     * Created lazily on first read from the three binding buttons, so it must not be read before
     * onCreate assigns binding; the lateinit binding would throw otherwise.
     */
    private var buttonController: RecorderButtonController? = null
        get() {
            if (field == null) {
                field = RecorderButtonController(binding.btnSwitchState, binding.btnAddTextMark, binding.btnSaveFile)
            }
            return field
        }

    private lateinit var binding: ActivityMiniRecorderBinding
    private var exitDialog: AlertDialog? = null
    /** The notification permission dialog shown on onReadyService; dismissed in onDestroy. */
    private var notificationDialog: AlertDialog? = null
    private var cancelReceiver: CancelRecordReceiver? = null
    private var isResumed = false
    private var isStopped = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val permissionGate = RecordPermissionGate()
    private val foldStateLiveData: FoldStateLiveData = FoldStateLiveData()
    /**
     * Registered with observeForever in onCreate and removed in onDestroy, so it fires whatever
     * the lifecycle state is; a false value (not folded) closes the card.
     */
    private val foldStateObserver = Observer<Boolean> { isFold ->
        if (!isFold) {
            finish()
        }
    }

    /**
     * While isRecording holds, the save button is truly disabled, with isEnabled set to false;
     * otherwise it is enabled with the normal icon.
     */
    private fun updateSaveButton() {
        if (isRecording(this)) {
            binding.btnSaveFile.isEnabled = false
            binding.btnSaveFile.setIcon(R.drawable.icon_save_disable)
        } else {
            binding.btnSaveFile.isEnabled = true
            binding.btnSaveFile.setIcon(R.drawable.icon_save_normal)
        }
    }

    /**
     * Registered only through LocalBroadcastManager, so only broadcasts sent inside this process
     * with exactly this action reach it; any other action is ignored.
     */
    class CancelRecordReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.oplus.soundrecorder.cancelRecorder.normal") {
                app.recorder.api.stopService()
            }
        }
    }

    override fun hasExclude() : Boolean {
        return true
    }

    /**
     * On builds where isEXP is true, no system prompt is shown. The full recorder activity is
     * opened instead, in a fresh task that clears the old one, and the intent carries a
     * continue-permission flag with a message asking the user to finish granting there. Other
     * builds use the inherited request.
     */
    override fun doRequestPermissionsFromSystem(permissions: Array<out String>) {
        DebugUtil.d(TAG, "doRequestPermissionsFromSystem, isExp=${BaseUtil.isEXP()}")
        if (BaseUtil.isEXP()) {
            val intent = Intent(this, ActivityRouter.getRecorderActivityClass())
            intent.`package` = this.packageName
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            AppCardUtils.run {
                intent.addContinueRequestPermissionFlag(this@RalnoTiaActivity.getString(
                    com.renlano.common.R.string.continue_set_permssion_to_main_screen))
            }
            startActivity(intent)
        } else {
            super.doRequestPermissionsFromSystem(permissions)
        }
    }

    override fun onClick(view: View?) {
        // Quick repeated taps and taps while the button controller reports busy are dropped before
        // any branch runs.
        if (ClickUtils.isQuickClick()) return
        if (buttonController?.isBusy() == true) {
            return
        }
        when (view?.id) {
            R.id.btnAddTextMark -> {
                // A mark is only possible while the service is initialized and already recording.
                // When the mark count is over the limit, a toast appears and nothing is added.
                // When the limit is not hit but marking is not fully enabled, the tap does
                // nothing.
                if (RecorderViewModelBridge.hasInitRecorderService() && RecorderViewModelBridge.isAlreadyRecording()) {
                    if (RecorderViewModelBridge.checkMarkDataMoreThanMax()) {
                        ToastManager.showShortToast(applicationContext,
                            com.renlano.common.R.string.photo_mark_recommend_mark_limit)
                    } else if (RecorderViewModelBridge.isMarkEnabledFull()) {
                        // The mark is stamped with the amplitude clock's current time, not wall
                        // time, so it lines up with the wave.
                        RecorderViewModelBridge.addMark(MarkMetaData(
                            currentTimeMillis = RecorderViewModelBridge.getAmplitudeCurrentTime()))
                        BuryingPoint.addClickRecordTextMarkInMiniCard()
                    }
                }
            }
            R.id.imageRecorderClose -> {
                // A new dialog is built only when none exists or the old one is hidden, so
                // repeated taps never stack dialogs.
                if (exitDialog == null || !exitDialog!!.isShowing) {
                    // neutral button saves the recording, positive button discards it
                    exitDialog = COUIAlertDialogBuilder(this,
                        com.support.appcompat.R.style.COUIAlertDialog_Bottom_Tiny).setTitle(
                        com.renlano.common.R.string.recording_exit_confirm_save).setNeutralButton(
                        com.renlano.common.R.string.recording_exit_save, DialogClickListener(this, 1))
                        .setPositiveButton(com.renlano.common.R.string.recording_exit_do_not_save,
                            DialogClickListener(this, 0))
                        .setNegativeButton(com.renlano.common.R.string.cancel) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        }
                        .setCancelable(true).show()
                    // button3 is the neutral (save) button and gets a red fill with white text;
                    // button2 is the negative (cancel) button and gets the neutral text colour.
                    exitDialog?.let {
                        (it.findViewById<AppCompatButton>(android.R.id.button3) as COUIButton).setDrawableColor(
                            getColor(com.support.appcompat.R.color.coui_color_container_theme_red))
                        it.findViewById<AppCompatButton>(android.R.id.button3)?.setTextColor(
                            getColor(com.support.appcompat.R.color.coui_color_white))
                        it.findViewById<AppCompatButton>(android.R.id.button2)?.setTextColor(
                            getColor(com.support.appcompat.R.color.coui_color_primary_neutral))
                    }
                }
                // The cancel event is recorded on every close tap, even when the dialog was
                // already showing.
                BuryingPoint.addActionMiniCancelRecord(defaultCode.toString())
            }
            R.id.btnSwitchState -> {
                // Without permission the request flow starts, and the granted listener set in
                // onCreate takes over. With permission the wave's start time is reset and the
                // controller is moved to status 3.
                permissionGate.checkPermission(this, {
                    requestPermission()
                }, {
                    val waveView = binding.waveRecyclerView
                    waveView.startRecordTime = SystemClock.elapsedRealtime()
                    waveView.waveAdapter.notifyDataSetChanged()
                    buttonController?.setStatus(3)
                })
            }
            R.id.btnSaveFile -> {
                permissionGate.saveRecord()
            }
        }
    }

    /**
     * Puts the card back to idle after the service closes. Marks are cleared, the header switches
     * to the name view with an empty title, the state text is hidden and the recording
     * notification is cancelled. The wave is redrawn only when the controller is not busy, so an
     * animation in progress is not overwritten.
     */
    override fun onCloseService() {
        DebugUtil.i(TAG, "onCloseService ")
        binding.tvTimeText.resetTimeText()
        if (buttonController?.isBusy() != true) {
            updateWave()
        }
        binding.waveRecyclerView.waveAdapter.markList.clear()
        refreshStatus(this)
        updateStateView(true, "")
        binding.tvStateText.setVisible(false)
        updateMarkButton()
        updateSaveButton()
        buttonController?.setStatusWithCallback(null)
        app.recorder.api.cancelRecordNotification()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugUtil.i(TAG, "onCreate")
        // Views are inflated and bound by hand rather than through the generated inflate call.
        val rootView = layoutInflater.inflate(R.layout.activity_mini_recorder, null, false)
        // every child view is required, a missing one fails with its resource name
        fun <T : View> requireChildView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: "
                .plus(rootView.resources.getResourceName(id)))
        val btnAddTextMark = requireChildView<AppCardButton>(R.id.btnAddTextMark)
        val btnSaveFile = requireChildView<AppCardButton>(R.id.btnSaveFile)
        val btnSwitchState = requireChildView<AppCardButton>(R.id.btnSwitchState)
        val imageRecorderClose = requireChildView<ImageView>(R.id.imageRecorderClose)
        val toolbarLayout = requireChildView<RelativeLayout>(R.id.toolbarLayout)
        val tvRecorderName = requireChildView<TextView>(R.id.tvRecorderName)
        val tvRecorderTitle = requireChildView<TextView>(R.id.tvRecorderTitle)
        val tvStateText = requireChildView<TextView>(R.id.tvStateText)
        val tvTimeText = requireChildView<TextView>(R.id.tvTimeText)
        // Checked only for presence; the wave layout is not kept in the binding.
        requireChildView<ConstraintLayout>(R.id.waveLayout)
        val waveRecyclerView = requireChildView<WaveRecyclerView>(R.id.waveRecyclerView)
        binding = ActivityMiniRecorderBinding(rootView as ConstraintLayout, btnAddTextMark, btnSaveFile,
            btnSwitchState, imageRecorderClose, toolbarLayout, tvRecorderName, tvRecorderTitle, tvStateText,
            tvTimeText, waveRecyclerView)
        setContentView(rootView)
        // The permission gate is registered during onCreate, before any click can reach its
        // checkPermission or saveRecord.
        permissionGate.register(this)
        delegate.applyDayNight()
        cancelReceiver = CancelRecordReceiver()
        val filter = IntentFilter()
        filter.addAction("com.oplus.soundrecorder.cancelRecorder.normal")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(cancelReceiver!!, filter)
        binding.btnSwitchState.setOnClickListener(this)
        binding.btnAddTextMark.setOnClickListener(this)
        binding.btnSaveFile.setOnClickListener(this)
        binding.imageRecorderClose.setOnClickListener(this)
        foldStateLiveData.observeForever(foldStateObserver)
        // When the service is already initialized, the toolbar is shown with the current record
        // mode name right away instead of waiting for onRecordNameSet.
        if (app.recorder.api.hasInitRecorderService()) {
            updateStateView(false, app.recorder.api.getRecordModeName())
        }
        // Runs after all requested permissions are granted. If recording has already begun it
        // returns early, so recording is not started twice. Otherwise it re-checks through the
        // gate and starts the same way a switch tap does, inside lifecycleScope so the work is
        // cancelled with the activity.
        setPermissionGrantedListener {
            if (RecorderViewModelBridge.isAlreadyRecording()) {
                DebugUtil.d(TAG, "onRequestPermissionAllGranted, isAlreadyRecording return")
                return@setPermissionGrantedListener
            }
            permissionGate.checkPermission(this, {
                DebugUtil.e(TAG, "onRequestPermissionAllGranted, noPermission callback")
            }, {
                lifecycleScope.launch {
                    val waveView = binding.waveRecyclerView
                    waveView.startRecordTime = SystemClock.elapsedRealtime()
                    waveView.waveAdapter.notifyDataSetChanged()
                    buttonController?.setStatus(3)
                }
            })
        }
        MiniAppStaticUtil.addEnterMiniAppEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugUtil.i(TAG, "onDestroy")
        // Clears any time-text reset still queued by onRecordStatusChange, so it cannot touch
        // views after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        foldStateLiveData.removeObserver(foldStateObserver)
        if (exitDialog != null && exitDialog!!.isShowing) {
            exitDialog?.dismiss()
            exitDialog = null
        }
        notificationDialog?.dismiss()
        notificationDialog = null
        // The receiver is unregistered from the same application-context LocalBroadcastManager
        // used to register it in onCreate.
        if (cancelReceiver != null) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(cancelReceiver!!)
            cancelReceiver = null
        }
    }

    override fun onConfigurationChanged() {

    }

    override fun onDirectRecordingOffByMicChanged() {

    }

    /**
     * The mark button refreshes on every change; a negative position ends the call before the
     * wave's mark list is reloaded from the bridge.
     */
    override fun onMarkDataChange(markAction: Int, position: Int) {
        DebugUtil.i(TAG, "onMarkDataChange markAction=$markAction")
        updateMarkButton()
        if (position < 0) {
            return
        }
        binding.waveRecyclerView.setMarkTimeList(RecorderViewModelBridge.getMarkData<MarkDataBean>())
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
        DebugUtil.i(TAG, "onPause")
        // Paired with addListener in onResume, so recorder callbacks reach this screen only while
        // it is in the foreground.
        app.recorder.api.removeListener(this)
    }

    override fun onReadyService() {
        DebugUtil.i(TAG, "onReadyService ")
        // Passes false, so the controller status is left alone here and only onResume sets it from
        // the recording state.
        refreshUi(false)
        if (RecorderViewModelBridge.getMarkData<MarkDataBean>().isNotEmpty()) {
            binding.waveRecyclerView.setMarkTimeList(RecorderViewModelBridge.getMarkData<MarkDataBean>())
        }
        // The notification permission dialog appears only while the notification snack bar is
        // showing and recording is already running; it is kept so onDestroy can dismiss it.
        if (NotificationPermissionSnackBarTransparentActivity.isNotificationSnackBarShowing()
            && app.recorder.api.isAlreadyRecording()) {
            notificationDialog = PermissionDialogUtils.showPermissionsDialog(this, this,
                arrayOf("android.permission.POST_NOTIFICATIONS"), 1)
        }
    }

    override fun onRecordCallConnected() {
        DebugUtil.i(TAG, "onRecordCallConnected")
        refreshStatus(this)
        updateMarkButton()
    }

    override fun onRecordNameSet(recordName: String) {
        updateStateView(false, app.recorder.api.getRecordModeName())
    }

    override fun onRecordStatusChange(state: Int) {
        DebugUtil.i(TAG, "onRecordStatusChange state=$state")
        // Posted to the main looper, so the view is touched on the main thread and the post can be
        // removed in onDestroy. Only states 1 and 2 reset the time text.
        mainHandler.post((Runnable {
            if (state == 2 || state == 1) {
                binding.tvTimeText.resetTimeText()
            }
        }))
    }

    override fun onResume() {
        // The UI is refreshed before super.onResume and before the listener is added, so the card
        // shows the current state before new callbacks arrive.
        isResumed = true
        isStopped = false
        refreshUi(true)
        super.onResume()
        DebugUtil.i(TAG, "onResume")
        app.recorder.api.addListener(this)
    }

    override fun onSaveFileStateChange(state: Int, fileName: String, securityException: RecoverableSecurityException?) {
        DebugUtil.i(TAG, "onSaveFileStateChange state=$state ")
        updateSaveButton()
        updateMarkButton()
        refreshStatus(this)
        // The state text is visible for every save state except -1.
        binding.tvStateText.setVisible(state != -1)
        // State 2 is the success branch. The controller redraws the wave in its callback, the wave
        // gets a save-success time stamp, and a success toast is shown.
        if (state == 2) {
            buttonController?.setStatusWithCallback {
                updateWave()
            }
            val waveView = binding.waveRecyclerView
            waveView.saveSuccessTime = SystemClock.elapsedRealtime()
            waveView.waveAdapter.notifyDataSetChanged()
            ToastManager.showShortToast(BaseApplication.getAppContext(),
                resources.getString(com.renlano.common.R.string.dragon_fly_save_record_success))
        }
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
        DebugUtil.i(TAG, "onStop")
    }

    override fun onWaveStateChange(state: Int) {
        // Does nothing until the amplitude data is initialized, so the wave is not drawn from an
        // empty source.
        if (!app.recorder.api.hasInitAmplitude()) return
        binding.tvTimeText.resetTimeText()
        updateWave()
        updateMarkButton()
    }

    /**
     * Maps the previous status to a switch icon and its spoken text. 1 gives the play icon with
     * talk-back text, 2 gives the pause icon with pause text, and any other value, null included,
     * gives the record icon with start text whatever toStart is. toStart picks the normal icon
     * over the disabled one; for example, (2, false) gives icon_pause_state_disable with the pause
     * text.
     */
    private fun getStateIconAndText(preStatus: Int?, toStart: Boolean): Pair<Int, String> {
        val text: String
        val icon = when (preStatus) {
            1 -> {
                text = getString(com.renlano.common.R.string.recording_notify_talk_back)
                if (toStart) {
                    R.drawable.icon_play_state_normal
                } else {
                    R.drawable.icon_play_state_disable
                }
            }
            2 -> {
                text = getString(com.renlano.common.R.string.record_pause_tips)
                if (toStart) {
                    R.drawable.icon_pause_state_normal
                } else {
                    R.drawable.icon_pause_state_disable
                }
            }
            else -> {
                text = getString(com.renlano.common.R.string.recording_start)
                R.drawable.icon_record_state_normal
            }
        }
        return Pair(icon, text)
    }

    /**
     * Shared by onResume (true) and onReadyService (false). Only the true case sets the
     * controller: status 2 when already recording, otherwise a null-callback status.
     */
    private fun refreshUi(isShowPrePauseState: Boolean) {
        binding.tvTimeText.resetTimeText()
        binding.tvStateText.setVisible(isRecording(this))
        updateWave()
        refreshStatus(this)
        updateMarkButton()
        updateSaveButton()
        if (isShowPrePauseState) {
            if (RecorderViewModelBridge.isAlreadyRecording()) {
                buttonController?.setStatus(2)
            } else {
                buttonController?.setStatusWithCallback(null)
            }
        }
    }

    private fun updateWave() {
        val amp = RecorderViewModelBridge.getAmplitudeList()
        // the card only shows the latest 50 amplitudes
        var lastAmps = (if (amp.size > 50) {
            val fromIndex = amp.size - 50
            val toIndex = amp.size
            amp.subList(fromIndex, toIndex)
        } else {
            amp
        }).toList()
        val waveView = binding.waveRecyclerView
        // Status 1 makes the wave move and scroll smoothly to the end. Any other status freezes it
        // and selects the last position. In both branches an exception is only logged.
        if (app.recorder.api.getCurrentStatus() == 1) {
            try {
                waveView.isRecordMoving = true
                // totalAmpSize keeps the full count (120 in the example), not the 50 shown, so
                // scroll and selection positions follow the whole recording.
                waveView.totalAmpSize = amp.size
                waveView.amplitudes = lastAmps
                waveView.waveAdapter.notifyDataSetChanged()
                waveView.startSmoothScroll(waveView.totalAmpSize)
            } catch (e: Exception) {
                DebugUtil.e(waveView.logTag, "recorderIntervalUpdate error $e")
            }
        } else {
            try {
                waveView.isRecordMoving = false
                waveView.totalAmpSize = amp.size
                waveView.amplitudes = lastAmps
                waveView.waveAdapter.notifyDataSetChanged()
                waveView.setSelectTime(waveView.totalAmpSize)
            } catch (e: Exception) {
                DebugUtil.e(waveView.logTag, "stopRecorderMove error $e")
            }
        }
    }

    /**
     * setFakeDisable is used instead of isEnabled, so the mark button still takes clicks; onClick
     * checks isMarkEnabledFull again before adding a mark.
     */
    private fun updateMarkButton() {
        if (!RecorderViewModelBridge.isMarkEnabledFull()) {
            binding.btnAddTextMark.setIcon(R.drawable.icon_mark_disable)
            binding.btnAddTextMark.setFakeDisable(true)
        } else {
            binding.btnAddTextMark.setIcon(R.drawable.icon_mark_normal)
            binding.btnAddTextMark.setFakeDisable(false)
        }
    }

    private fun updateSwitchButton(preStatus: Int?) {
        // While recording, the icon comes from the status before saving, always in its disabled
        // form, and the button is fake-disabled.
        if (isRecording(this)) {
            val iconAndText = getStateIconAndText(RecorderViewModelBridge.getRecordStatusBeforeSaving(), false)
            binding.btnSwitchState.setIcon(iconAndText.first)
            binding.btnSwitchState.contentDescription = iconAndText.second
            binding.btnSwitchState.setFakeDisable(true)
        } else {
            val iconAndText = getStateIconAndText(preStatus, true)
            binding.btnSwitchState.contentDescription = iconAndText.second
            var iconId = iconAndText.first
            var fakeDisable = false
            // When audio mode change pause is active, the pause-disabled icon replaces the chosen
            // icon and the button is fake-disabled. The content description still comes from
            // preStatus.
            if (RecorderViewModelBridge.isAudioModeChangePause()) {
                iconId = R.drawable.icon_pause_state_disable
                fakeDisable = true
            }
            binding.btnSwitchState.setIcon(iconId)
            binding.btnSwitchState.setFakeDisable(fakeDisable)
        }
    }

    /**
     * true shows the recorder name and removes the toolbar; false hides the name but keeps its
     * space (INVISIBLE) and shows the toolbar. The title text is set in both cases.
     */
    private fun updateStateView(isRecStart: Boolean, title: String) {
        if (isRecStart) {
            binding.tvRecorderName.visibility = View.VISIBLE
            binding.toolbarLayout.visibility = View.GONE
        } else {
            binding.tvRecorderName.visibility = View.INVISIBLE
            binding.toolbarLayout.visibility = View.VISIBLE
        }
        binding.tvRecorderTitle.text = title
    }
}
