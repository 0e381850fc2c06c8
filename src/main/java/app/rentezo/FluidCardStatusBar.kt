/*
 * Shows, refreshes and hides a recording status card through SeedlingAction, and tracks showState
 * as DEFAULT, REQUESTING or SHOWING from the request callbacks. A show or hide request that fails,
 * or whose SeedlingTimer acts, is sent once more; a show that still fails falls back to the older
 * status bar. Card content is a SeedlingDataInfo snapshot turned into JSON. The last snapshot sent
 * is kept to skip unchanged refreshes, pick record-button animations and detect new marks. Delayed
 * work runs on one main-thread handler that dismiss clears, and releaseTimerAndData ends the
 * reduced card sent while isHideCardTimerRun is set.
 */
package app.rentezo

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.action.SeedlingAction
import app.recorder.api.getAmplitudeCurrentTime
import app.recorder.api.getCurrentStatus
import app.recorder.api.getLastMarkTime
import app.recorder.api.isAudioModeChangePause
import app.recorder.api.isMarkEnabledFull
import app.save.SaveFileStateHolder
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import org.json.JSONObject
import recorder.bridge.RecorderViewModelBridge

object FluidCardStatusBar {
    private const val TAG = "FluidCardStatusBar"
    /**
     * One retry per show or hide request; show and dismiss reset both counters to this.
     */
    private const val FAILED_RETRY_MAX_TIMES = 1

    /**
     * Written from SeedlingAction callbacks and timer actions as well as by callers, hence
     * volatile; it becomes SHOWING only after a successful show callback.
     */
    @Volatile
    var showState: ShowState = ShowState.DEFAULT

    /**
     * Retries left for the current show; at 1, one extra attempt is made before falling back to
     * the older status bar.
     */
    @Volatile
    private var startRetryTimes: Int = FAILED_RETRY_MAX_TIMES
    /**
     * Retries left for the current hide; once it reaches zero, a failed hide is not sent again and
     * showState stays as it was.
     */
    @Volatile
    private var endRetryTimes: Int = FAILED_RETRY_MAX_TIMES
    /**
     * The remove flag of the last hide request, kept so that a retry repeats it unchanged.
     */
    @Volatile
    private var hideRemove: Boolean = false

    /**
     * Last snapshot sent as card JSON; it is null after dismiss or release, so the next build has
     * no previous state to compare against.
     */
    private var lastSeedlingData: SeedlingDataInfo? = null
    /**
     * While true, buildSeedlingJson sends only card and save info from the last snapshot, and
     * releaseTimerAndData is able to act.
     */
    var isHideCardTimerRun = false
    /**
     * Set when a new mark time appears; it keeps the label on the marked text until
     * refreshRunnable sees no newer mark.
     */
    private var isMarkPressed = false

    /**
     * When its countdown finishes, the timers and data are released and the card is hidden.
     */
    internal val closeTimer by lazy {
        CloseTimer { strFrom: String ->
            DebugUtil.d(TAG, " RenteZoCloseTimer form = $strFrom")
            releaseTimerAndData(strFrom, true)
        }
    }

    /**
     * Posted an hour after each show; the forced show it makes posts it again, so the card is
     * re-shown hourly until dismiss clears the handler.
     */
    private val showRunnable: Runnable by lazy {
        Runnable {
            val context = BaseApplication.getApplication() ?: return@Runnable
            DebugUtil.d(TAG, "showRunnable, from = showRunnable", true)
            show(context, true, "showRunnable")
        }
    }
    /**
     * Posted 1.5 s after a new mark is seen; it pushes a refresh only while SHOWING and while the
     * screen is unlocked.
     */
    private val refreshRunnable: Runnable by lazy {
        Runnable {
            val hasLocked = RecordStatusBarUpdater.isScreenLocked()
            if (isVisible(true) && !hasLocked) {
                val seedlingData = buildSeedlingData()
                // No new mark since the last one: leave the "marked" label state
                if (lastSeedlingData?.curMarkTime == seedlingData.curMarkTime) {
                    isMarkPressed = false
                }
                // Building the JSON here does not post this runnable again when the mark time is
                // unchanged, because the new-mark check compares the same two times.
                SeedlingAction.refreshData(buildSeedlingJson(seedlingData))
            }
        }
    }

    /**
     * The action handed to this timer retries the hide; dismissInternal starts a fresh
     * AutoDismissTimer for each request, and the hide callback cancels it.
     */
    internal val hideTimer: SeedlingTimer by lazy {
        SeedlingTimer {
            retryHide(BaseApplication.getAppContext(), "failedAndRetry")
        }
    }

    /**
     * The action handed to this timer retries the show; showInternal starts a fresh
     * AutoDismissTimer for each request, and the show callback cancels it.
     */
    internal val showTimer: SeedlingTimer by lazy {
        SeedlingTimer {
            retryShow(BaseApplication.getAppContext(), "failedAndRetry")
        }
    }

    /**
     * Pushes new content only while SHOWING, and then only if forced or if the fresh snapshot
     * differs by equals from the last one sent; dataFrom is used as the save file name.
     */
    fun refreshSeedlingData(
        from: String,
        forceRefresh: Boolean = false,
        dataFrom: String? = null
    ) {
        DebugUtil.d(TAG, "refreshSeedlingData from = $from,forceRefresh = $forceRefresh,showState = $showState")
        if (!isVisible(true)) {
            return
        }
        val seedlingData = buildSeedlingData(dataFrom)
        if (forceRefresh || seedlingData != lastSeedlingData) {
            SeedlingAction.refreshData(buildSeedlingJson(seedlingData))
        }
    }

    fun show(context: Context, forceShow: Boolean, from: String) {
        DebugUtil.d(
            TAG,
            "renteZo show, forceShow = $forceShow, showState = $showState, from = $from",
            true
        )
        // A non-forced call while SHOWING does nothing; from DEFAULT or REQUESTING it sends the
        // show request again.
        if (forceShow || showState in arrayOf(ShowState.DEFAULT, ShowState.REQUESTING)) {
            // Each new show starts with a full retry budget.
            startRetryTimes = FAILED_RETRY_MAX_TIMES
            showInternal(context, from)
            getHandler().run {
                removeCallbacks(showRunnable)
                // 3600000 ms is one hour; removing the old post first keeps a single pending
                // re-show.
                postDelayed(showRunnable, 3600000L)
            }
        }
    }

    /**
     * Sends one show request that carries the current card JSON as initData, then arms showTimer
     * for it.
     */
    private fun showInternal(context: Context, from: String) {
        DebugUtil.d(TAG, "showInternal, showState = $showState, from = $from", true)
        // A re-send while already SHOWING keeps SHOWING rather than dropping back to REQUESTING.
        if (!isVisible(true)) {
            showState = ShowState.REQUESTING
        }
        val seedlingData = buildSeedlingData()
        val seedlingJson = buildSeedlingJson(seedlingData)
        val params = JSONObject()
        params.put("initData", "$seedlingJson")
        SeedlingAction.showStatusBar(params) { result: Boolean ->
            DebugUtil.d(TAG, "showInternal,callback result=$result,showState=$showState")
            // A success that arrives after the state has left REQUESTING, for example after a
            // dismiss set DEFAULT, does not mark the card as shown.
            if (result && showState == ShowState.REQUESTING) {
                showState = ShowState.SHOWING
            }
            // The answer has arrived, so the pending timer must not retry as well.
            showTimer.cancelTimer()
            if (!result) {
                retryShow(context, from)
            }
        }
        showTimer.run {
            cancelTimer()
            // Any earlier timer is cancelled first, so only the newest request can trigger a
            // retry.
            timer = AutoDismissTimer(this).apply { start() }
        }
    }

    /**
     * With startRetryTimes at 1, the first failure drops it to 0 and re-sends. The second failure
     * resets to DEFAULT, force-hides the card and hands over to the older status bar.
     */
    private fun retryShow(context: Context, from: String) {
        DebugUtil.w(TAG, "processShowFailed, from = $from, startRetryTimes = $startRetryTimes", true)
        if (startRetryTimes > 0) {
            startRetryTimes--
            showInternal(context, from)
        } else {
            // DEFAULT is set first, so the dismiss that follows runs only because it is forced.
            showState = ShowState.DEFAULT
            dismiss(context, true, from)
            RecordStatusBarUpdater.isRegistered = true
            RecordStatusBarUpdater.showOrHideOldStatusBar(context, from)
        }
    }

    /**
     * With skipRequesting true only SHOWING counts as visible; with false, REQUESTING counts too.
     */
    fun isVisible(skipRequesting: Boolean): Boolean {
        return if (skipRequesting) {
            showState == ShowState.SHOWING
        } else {
            showState != ShowState.DEFAULT
        }
    }

    /**
     * [saveFileName] is the name of the file being saved, handed on with a save state change; a
     * refresh without it (a status change) takes the name the save keeps with its state.
     */
    fun buildSeedlingData(saveFileName: String? = null): SeedlingDataInfo {
        return SeedlingDataInfo(
            curTime = getAmplitudeCurrentTime(),
            curStatus = getCurrentStatus(),
            curMarkTime = getLastMarkTime(),
            markEnable = isMarkEnabledFull(),
            // The record button works while nothing is being saved and no call has paused it.
            recordEnable = RecorderViewModelBridge.lastStatus == -1 && !isAudioModeChangePause(),
            saveFileState = SaveFileStateHolder.saveFileState,
            fileName = saveFileName ?: SaveFileStateHolder.saveFileName
        )
    }

    /**
     * Besides returning the JSON, this may update lastSeedlingData and isMarkPressed and may
     * schedule refreshRunnable, so calling it has side effects.
     */
    fun buildSeedlingJson(newSeedlingDataInfo: SeedlingDataInfo): JSONObject {
        // Captured before the full path replaces lastSeedlingData, so the comparisons below see
        // the previous snapshot.
        val mLastSeedlingData = lastSeedlingData
        // A mark counts as new only when its time is not -1, a previous snapshot exists and the
        // time has changed; the first build after dismiss never flags one.
        if (newSeedlingDataInfo.curMarkTime != -1L && mLastSeedlingData != null && newSeedlingDataInfo.curMarkTime != mLastSeedlingData.curMarkTime) {
            isMarkPressed = true
            getHandler().apply {
                removeCallbacks(refreshRunnable)
                // Posting again restarts the 1500 ms delay for each new mark.
                postDelayed(refreshRunnable, 1500)
            }
        }

        // This path sends only card and save info from the previous snapshot and leaves
        // lastSeedlingData unchanged; that snapshot must be non-null, or the !! throws.
        val seedlingJson = if (isHideCardTimerRun) {
            JSONObject().apply {
                mLastSeedlingData!!.putCardAndSaveInfo(this)
            }
        } else {
            // Read after the new-mark check above, so a mark seen in this same call already gets
            // the marked label.
            val tempIsMarkPressed = isMarkPressed
            val tempLastSeedlingData = lastSeedlingData
            newSeedlingDataInfo.run {
                val seedlingJsonTemp = toJson()

                if (SeedlingDataInfo.entranceBgColorLazy.value) {
                    seedlingJsonTemp.put("cardBg", "\$r('colors.card_entrance_bg_color')")
                } else {
                    seedlingJsonTemp.put("cardBg", "\$r('colors.card_bg_color')")
                }

                seedlingJsonTemp.put("labelDisable",  false)
                // Mark Btn
                val markBtnStrings = arrayOf(
                    if (markEnable != false) "\$r('colors.mark_icon_color')" else "\$r('colors.mark_disable_icon_color')",
                    BaseApplication.getAppContext().getString(R.string.record_mark)
                )
                // A null markEnable counts as enabled; only false greys the icon.
                seedlingJsonTemp.put("markBtnIconColor", markBtnStrings.getOrNull(0))
                seedlingJsonTemp.put("labelBtnDescription", markBtnStrings.getOrNull(1))

                // Record Btn
                seedlingJsonTemp.put("recordDisable", false)
                // Status 1 is the only value treated as recording; every other value gets the
                // paused icons and texts.
                val isPlaying = curStatus == 1
                val markImageOnDescription = if (isPlaying) {
                    BaseApplication.getAppContext().getString(R.string.recording_notify_talk_back)
                } else {
                    BaseApplication.getAppContext().getString(R.string.record_pause_tips)
                }
                // Index 0 is the icon for the current state; 1 and 2 are the on and off images,
                // each greyed when recordEnable is false; 3 and 4 are the background and the
                // description. A null recordEnable counts as enabled.
                val recordBtnStrings = arrayOf(
                    if (isPlaying) {
                        if (recordEnable != false) "\$r('images.recording')" else "\$r('images.disable_recording')"
                    } else {
                        if (recordEnable != false) "\$r('images.paused')" else "\$r('images.disable_paused')"
                    },
                    if (recordEnable == false) "\$r('images.disable_recording')" else "\$r('images.recording')",
                    if (recordEnable == false) "\$r('images.disable_paused')" else "\$r('images.paused')",
                    "\$r('colors.recorde_button')",
                    markImageOnDescription
                )
                seedlingJsonTemp.put("recordStateIcon", recordBtnStrings.getOrNull(0))
                seedlingJsonTemp.put("recordImageOn", recordBtnStrings.getOrNull(1))
                seedlingJsonTemp.put("recordImageOff", recordBtnStrings.getOrNull(2))
                seedlingJsonTemp.put("recordBtnBgColor", recordBtnStrings.getOrNull(3))
                seedlingJsonTemp.put("recordBtnDescription", recordBtnStrings.getOrNull(4))

                // Record button state: 0 enabled and recording, 1 enabled and paused,
                // 2 disabled and paused, 3 disabled and recording
                val lastRecordEnable = tempLastSeedlingData?.recordEnable
                // Without a previous snapshot the last state is null, which matches no branch
                // below, so no transition is sent.
                val lastRecordStatus = if (tempLastSeedlingData == null || lastRecordEnable == null) {
                    null
                } else {
                    when {
                        lastRecordEnable && tempLastSeedlingData.curStatus != 1 -> 1
                        lastRecordEnable -> 0
                        tempLastSeedlingData.curStatus != 1 -> 2
                        else -> 3
                    }
                }
                val currentRecordEnable = recordEnable
                val currentRecordStatus = if (currentRecordEnable == null) {
                    null
                } else {
                    when {
                        currentRecordEnable && curStatus != 1 -> 1
                        currentRecordEnable -> 0
                        curStatus != 1 -> 2
                        else -> 3
                    }
                }
                // Equal states, and pairs not listed such as 0 to 2, put no transition keys. For
                // example, going from enabled recording (0) to enabled paused (1) sends
                // lottie_pause as on and lottie_start as off.
                if (lastRecordStatus != currentRecordStatus) {
                    when (lastRecordStatus) {
                        0 -> {
                            when (currentRecordStatus) {
                                1 -> {
                                    seedlingJsonTemp.put("transitionOn", "\$r('images.lottie_pause')")
                                    seedlingJsonTemp.put("transitionOff", "\$r('images.lottie_start')")
                                }
                                3 -> {
                                    seedlingJsonTemp.put("transitionOn", "\$r('images.lottie_disable_to_start')")
                                    seedlingJsonTemp.put("transitionOff", "\$r('images.lottie_start_to_disable')")
                                }
                            }
                        }

                        1 -> {
                            when (currentRecordStatus) {
                                0 -> {
                                    seedlingJsonTemp.put("transitionOn", "\$r('images.lottie_pause')")
                                    seedlingJsonTemp.put("transitionOff", "\$r('images.lottie_start')")
                                }
                                2 -> {
                                    seedlingJsonTemp.put("transitionOn", "\$r('images.lottie_disable_to_pause')")
                                    seedlingJsonTemp.put("transitionOff", "\$r('images.lottie_pause_to_disable')")
                                }
                            }
                        }

                        2 -> {
                            when (currentRecordStatus) {
                                1 -> {
                                    seedlingJsonTemp.put("transitionOn", "\$r('images.lottie_disable_to_pause')")
                                    seedlingJsonTemp.put("transitionOff", "\$r('images.lottie_pause_to_disable')")
                                }
                                3 -> {
                                    seedlingJsonTemp.put("transitionOn", "\$r('images.lottie_disable_to_start')")
                                    seedlingJsonTemp.put("transitionOff", "\$r('images.lottie_start_to_disable')")
                                }
                            }
                        }

                        3 -> {
                            when (currentRecordStatus) {
                                // From 3, both 0 and 2 use the same start and disable pair.
                                0, 2 -> {
                                    seedlingJsonTemp.put("transitionOn", "\$r('images.lottie_disable_to_start')")
                                    seedlingJsonTemp.put("transitionOff", "\$r('images.lottie_start_to_disable')")
                                }
                            }
                        }
                    }
                }
                // recordInProgress uses the same status 1 test as the icons.
                seedlingJsonTemp.put("recordInProgress", (curStatus == 1))

                // Time & Mark
                if (tempIsMarkPressed) {
                    // Only a positive mark time replaces extraTexts; otherwise any extraTexts
                    // already on the snapshot, or else the status text, is used.
                    if (newSeedlingDataInfo.curMarkTime > 0L) {
                        newSeedlingDataInfo.extraTexts = arrayOf(
                            BaseApplication.getAppContext().getString(R.string.notification_marked, TimeUtils.getFormatTimeExclusiveMill(newSeedlingDataInfo.curMarkTime)),
                            BaseApplication.getAppContext().getString(R.string.notification_marked, TimeUtils.getFormatContentDescriptionTimeByMillisecond(BaseApplication.getAppContext(), newSeedlingDataInfo.curMarkTime))
                        )
                    }

                    // Both the visible text and its spoken description must be present, or the
                    // status text pair is used instead.
                    val (labelText, labelDescription) = newSeedlingDataInfo.extraTexts?.let {
                        val text = it.getOrNull(0)
                        val des = it.getOrNull(1)
                        if (text != null && des != null) Pair(text, des) else null
                    } ?: newSeedlingDataInfo.getStatusText()

                    seedlingJsonTemp.put("labelText", labelText)
                    seedlingJsonTemp.put("labelDescription", labelDescription)
                } else {
                    val (labelText, labelDescription) = newSeedlingDataInfo.getStatusText()
                    seedlingJsonTemp.put("labelText", labelText)
                    seedlingJsonTemp.put("labelDescription", labelDescription)
                }
                // Card and save info is added on both paths, so the reduced JSON and the full JSON
                // agree on it.
                putCardAndSaveInfo(seedlingJsonTemp)

                // curTime
                if (newSeedlingDataInfo.curTime >= 0) {
                    // A negative time adds no time fields. The formatted time is split on the
                    // localized separator; if that were ':', '01:02:03' would split into three
                    // parts, '01' would become hourText and the last two would go to
                    // putDurationFields.
                    val timeStr = TimeUtils.getFormatTimeExclusiveMill(newSeedlingDataInfo.curTime, false)
                    val separator = BaseApplication.getAppContext().getString(R.string.time_separator)
                    val splitRecordTime = timeStr.split(separator)

                    // Day and hour fields are put only when the string has that many parts; any
                    // other count is logged and adds no time fields.
                    when (splitRecordTime.size) {
                        2 -> {
                            putDurationFields(seedlingJsonTemp, splitRecordTime[0], separator, splitRecordTime[1])
                        }

                        3 -> {
                            seedlingJsonTemp.put("hourText", splitRecordTime[0])
                            seedlingJsonTemp.put("hourSeparator", separator)
                            putDurationFields(seedlingJsonTemp, splitRecordTime[1], separator, splitRecordTime[2])
                        }

                        4 -> {
                            seedlingJsonTemp.put("dayText", splitRecordTime[0])
                            seedlingJsonTemp.put("daySeparator", separator)
                            seedlingJsonTemp.put("hourText", splitRecordTime[1])
                            seedlingJsonTemp.put("hourSeparator", separator)
                            putDurationFields(seedlingJsonTemp, splitRecordTime[2], separator, splitRecordTime[3])
                        }

                        else -> DebugUtil.w("Ext", "getSplitRecordTime error time =$timeStr")
                    }
                }
                // Only the full path records the snapshot, so the next call compares against what
                // was actually sent.
                lastSeedlingData = newSeedlingDataInfo
                seedlingJsonTemp
            }
        }
        return seedlingJson
    }

    /**
     * Runs when forced, or while REQUESTING or SHOWING; forceDismiss is passed on as the remove
     * flag of the hide request.
     */
    fun dismiss(ctx: Context, forceDismiss: Boolean, from: String) {
        DebugUtil.d(
            TAG,
            "renteZo dismiss, forceDismiss = $forceDismiss, from = $from, showState = $showState",
            true
        )
        if (forceDismiss || isVisible(false)) {
            endRetryTimes = FAILED_RETRY_MAX_TIMES
            dismissInternal(ctx, from, forceDismiss)
            // Drops every pending post on this handler, which stops the hourly re-show and any
            // pending mark refresh.
            getHandler().removeCallbacksAndMessages(null)
            // With the snapshot cleared, the next show starts without transitions or mark
            // detection.
            lastSeedlingData = null
            isMarkPressed = false
        }
    }

    /**
     * Sends one hide request and arms hideTimer for it; showState returns to DEFAULT only on a
     * successful callback.
     */
    private fun dismissInternal(context: Context, from: String, remove: Boolean) {
        DebugUtil.w(
            TAG,
            "dismissInternal, showState = $showState, endRetryTimes = $endRetryTimes, from = $from",
            true
        )
        hideRemove = remove
        SeedlingAction.hideStatusBar(remove) { result: Boolean ->
            DebugUtil.w(TAG, "dismissInternal, result = $result, showState = $showState")
            if (result) {
                showState = ShowState.DEFAULT
            }
            hideTimer.cancelTimer()
            if (!result) {
                retryHide(context, from)
            }
        }
        hideTimer.run {
            cancelTimer()
            timer = AutoDismissTimer(this).apply { start() }
        }
    }

    /**
     * One retry with the remembered remove flag; after that, a failure is only logged and
     * showState is left unchanged.
     */
    private fun retryHide(context: Context, from: String) {
        DebugUtil.w(TAG, "processHideFailed, endRetryTimes = $endRetryTimes", true)
        if (endRetryTimes > 0) {
            endRetryTimes--
            dismissInternal(context, from, hideRemove)
        }
    }

    /**
     * Acts only while isHideCardTimerRun is set and clears that flag first, so a second call does
     * nothing. The close countdown calls it with isNeedUpdateStatusBar true when it finishes.
     */
    fun releaseTimerAndData(from: String, isNeedUpdateStatusBar: Boolean) {
        DebugUtil.w(
            TAG,
            "releaseTimerAndData, from = $from ,isHideCardTimerRun = $isHideCardTimerRun",
            true
        )
        // Without an application object, nothing is released.
        val context = BaseApplication.getApplication() ?: return
        if (isHideCardTimerRun) {
            isHideCardTimerRun = false
            // Set to DEFAULT up front, so the dismiss below proceeds only because it is forced.
            showState = ShowState.DEFAULT

            // Cancels the close countdown so that it cannot call back again.
            closeTimer.timer?.cancel()
            closeTimer.timer = null
            if (isNeedUpdateStatusBar) {
                dismiss(context, true, from)
            } else {
                // Without a status bar update, this repeats the local cleanup of dismiss but sends
                // no hide request.
                getHandler().removeCallbacksAndMessages(null)
                lastSeedlingData = null
                isMarkPressed = false
            }
            SeedlingAction.releaseSeedlingAction()
        }
    }

    /**
     * Created on first use on the main looper, so every posted runnable runs on the main thread;
     * it is private to this object, so clearing it touches no other posts.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private fun getHandler(): Handler = mainHandler

    enum class ShowState {
        DEFAULT,
        REQUESTING,
        SHOWING
    }
}
