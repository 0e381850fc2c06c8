/*
 * Serves the recorder's small desktop cards. It answers card method calls, builds a serialized
 * SmallCardData snapshot whenever a card asks for data, and pushes update commands to cards.
 * Because the object registers itself as a RecordServiceListener when first used, service
 * callbacks change shared flags (loading, success view, mark notice, permission animation) and
 * then call refreshUI. refreshUI either hands off to CardUtils for version-2-or-later cards, or
 * posts updates to each widget code in a list that onVisible and onInvisible calls keep current.
 * Delayed main-thread tasks reset the short-lived flags, and onCloseService cancels the tagged
 * ones and issues a new UUID.
 */
package oplus.multimedia.soundrecorder.card.small

import android.app.RecoverableSecurityException
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.card.AppCardManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.record.R
import app.recording.RecordServiceListener
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import oplus.multimedia.soundrecorder.card.CardUtils
import recorder.bridge.RecorderViewModelBridge
import utils.DataSerializer
import flavor.RecordManager

object SmallCardManager : AppCardManager(), RecordServiceListener {
    const val TAG = "SmallCardManager"
    private val ctx: BaseApplication by lazy {
        BaseApplication.getApplication()
    }
    /**
     * Widget codes of the cards currently visible. A CopyOnWriteArrayList means the forEach in
     * refreshUI walks a snapshot, even if another call adds or removes a code at the same time.
     */
    private val widgetCodes = CopyOnWriteArrayList<String>()
    /**
     * Delayed flag resets are posted here with tokens, so onCloseService can cancel them by token.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private const val DURATION_600 = 600L
    private const val DURATION_1500 = 1500L

    /**
     * Short-lived UI flags that callbacks set and that getCustomData copies into each snapshot.
     * They stay set until a delayed task or another callback clears them.
     */
    private var showLoadingDialog = false
    private var showSuccessView = false
    private var needRunMarkAndSaveAnimation = false
    private var showMarkNotice = false
    private var lastFileName = ""
    private var lastFileNameWithOutType = ""

    /**
     * These tokens tag the delayed resets of needRunMarkAndSaveAnimation and showMarkNotice. The
     * 1500 ms success-view reset is posted without a token, so onCloseService does not cancel it.
     */
    private const val TOKEN_NEED_RUN_MARK_AND_SAVE_ANIMATION = "tokenNeedRunMarkAndSaveAnimation"
    private const val TOKEN_CHECK_SHOW_MARK_NOTICE = "tokenCheckShowMarkNotice"
    /**
     * Counts throttled (non-surface) refresh requests. refreshUI uses it to skip most of them, and
     * onCloseService sets it back to 0.
     */
    private var cardUpdateCount = 0

    /**
     * In REFRESH_DATA, one of these two type strings is passed to getCustomData as its widgetCode,
     * depending on FeatureOption.isOPExt().
     */
    private const val ONE_PLUS_SMALL_CARD_TYPE = "222220121&0&0"
    private const val SMALL_CARD_TYPE = "222220090&0&0"

    private const val CUSTOM_DATA_TAG = "recordData"
    private const val CUSTOM_DATA_ID = "wvRecord"
    /**
     * With n visible cards, throttled refreshes reach the cards once every n * REFRESH_RATE
     * requests.
     */
    private const val REFRESH_RATE = 2

    private const val REFRESH_DATA = "refresh_data"
    private const val CARD_SWITCH_RECORDER_STATUS = "switch_recorder_status"
    private const val CARD_SAVE_RECORDER_FILE = "save_recorder_file"
    private const val CARD_ADD_TEXT_MARK = "add_text_mark"
    private const val CHECK_RECORDER_PERMISSION = "check_recorder_permission"
    private const val ON_INVISIBLE = "onInVisible"
    private const val ON_VISIBLE = "onVisible"

    /**
     * Included in every snapshot. A new value is made on each onCloseService, so snapshots from
     * different service sessions carry different values.
     */
    private var recordServiceUUID = UUID.randomUUID().toString()

    init {
        // Registration runs on the first access to the object, so no service callbacks arrive
        // before something touches SmallCardManager.
        RecorderViewModelBridge.addListener(this)
    }

    /**
     *  卡片的点击事件统一处理函数
     */
    fun parseMethod(method: String, widgetCode: String): Bundle? {
        // Only REFRESH_DATA, CHECK_RECORDER_PERMISSION and check_can_start_service return a
        // Bundle, each with its result under the key "data". Every other method, including unknown
        // ones, returns null.
        val size = widgetCodes.size
        DebugUtil.i(TAG, "parseMethod = $method, widgetCode = $widgetCode, size = $size")

        // When this is true, the switch, save, mark and clear-task actions are skipped. Refresh,
        // permission and visibility calls still run.
        val isFromOtherApp = RecorderViewModelBridge.isFromOtherApp()
        when (method) {
            // 刷新桌面小卡片的数据
            REFRESH_DATA -> {
                val smallType = if (FeatureOption.isOPExt()) {
                    ONE_PLUS_SMALL_CARD_TYPE
                } else {
                    SMALL_CARD_TYPE
                }
                // The result is a serialized snapshot, or an empty string if building it threw.
                val data = getCustomData(smallType)
                val bundle = Bundle()
                bundle.putString("data", data)
                return bundle
            }

            // 桌面小卡片 切换录音状态
            CARD_SWITCH_RECORDER_STATUS -> {
                if (!isFromOtherApp) {
                    switchRecorderStatus()
                }
            }

            // 桌面小卡片 保存录音文件
            CARD_SAVE_RECORDER_FILE -> {
                if (!isFromOtherApp) {
                    saveRecorderFile()
                }
            }
            // 桌面小卡片 添加录音标记
            CARD_ADD_TEXT_MARK -> {
                if (!isFromOtherApp) {
                    addTextMark()
                }
            }

            CHECK_RECORDER_PERMISSION -> {
                val checkRecorderPermission = checkRecorderPermission()
                val bundle = Bundle()
                bundle.putBoolean("data", checkRecorderPermission)
                return bundle
            }

            ON_INVISIBLE -> {
                removeWidgetCodeOnPause(widgetCode)
                // The list is updated at once, but the refresh is posted to the main looper after
                // it.
                mainHandler.post { refreshUI() }
            }

            ON_VISIBLE -> {
                addWidgetCodesOnResume(widgetCode)
                mainHandler.post { refreshUI() }
            }

            "check_can_start_service" -> {
                val checkCanStartService = checkCanStartService()
                val bundle = Bundle()
                bundle.putBoolean("data", checkCanStartService)
                return bundle
            }

            "clear_all_Task" -> {
                // Tasks are cleared only when the card is not acting for another app and the
                // recorder service was never initialized.
                if (!isFromOtherApp && !RecorderViewModelBridge.hasInitRecorderService()) {
                    ActivityTaskUtils.clearAllTask()
                }
            }
            else -> {}
        }
        return null
    }

    private fun checkCanStartService(): Boolean {
        // The mode check comes first. The record-conflict toast is shown only when the mode allows
        // recording but a recording is already running.
        if (!RecorderViewModelBridge.checkModeCanRecord(true)) {
            return false
        }
        val isRecording = RecorderViewModelBridge.isAlreadyRecording()
        DebugUtil.i(TAG, "isRecording = $isRecording")
        if (isRecording) {
            ToastManager.showShortToast(ctx, com.renlano.common.R.string.record_conflict)
            return false
        }
        return true
    }

    private fun checkRecorderPermission(): Boolean {
        // The checks run in order: user notice, read-audio, record-audio. The first one that fails
        // returns false, so a pending notice hides any permission state.
        if (PermissionUtils.getNextAction() == 0) {
            DebugUtil.i(TAG, "SHOULD_SHOW_USER_NOTICE")
            return false
        }
        if (!PermissionUtils.hasReadAudioPermission()) {
            DebugUtil.i(TAG, "hasReadAudioPermission")
            return false
        }
        if (!PermissionUtils.hasRecordAudioPermission()) {
            DebugUtil.i(TAG, "hasRecordAudioPermission")
            return false
        }
        return true
    }

    fun onRequestPermissionCallBack(granteReadAudio: Boolean, granteRecordAudio: Boolean) {
        // Both permissions must be granted. The immediate refreshUI below shows the animation flag
        // as true, and 600 ms later the posted task clears it and refreshes again.
        needRunMarkAndSaveAnimation = granteReadAudio && granteRecordAudio
        DebugUtil.i(TAG, "onRequestPermissionCallBack $granteRecordAudio, needRunMarkAndSaveAnimation = $needRunMarkAndSaveAnimation")
        if (needRunMarkAndSaveAnimation) {
            mainHandler.postDelayed({
                needRunMarkAndSaveAnimation = false
                refreshUI()
            }, TOKEN_NEED_RUN_MARK_AND_SAVE_ANIMATION, DURATION_600)
        }
        refreshUI()
    }

    fun removeWidgetCodeOnPause(widgetCode: String) {
        // removeAll drops every copy of the code, so duplicates left by addWidgetCodes or
        // addWidgetCodesOnResume are all removed.
        widgetCodes.removeAll { it == widgetCode }
    }

    /*桌面小卡片点击保存按钮 保存录音文件*/
    private fun saveRecorderFile() {
        // Without an initialized service nothing is saved. The card is only refreshed so it shows
        // the current state.
        if (RecorderViewModelBridge.hasInitRecorderService()) {
            BuryingPoint.addClickSaveRecord("4")
            RecorderViewModelBridge.saveRecordInfo(3)
        } else {
            refreshUI()
        }
    }

    /*桌面小卡片 添加录音标记*/
    private fun addTextMark() {
        if (canAddTextMark()) {
            // Clears the binder caller's identity so addMark runs under this process's identity.
            // The identity is restored right after.
            val identity = Binder.clearCallingIdentity()
            RecorderViewModelBridge.addMark(MarkMetaData(currentTimeMillis = RecorderViewModelBridge.getAmplitudeCurrentTime()))
            Binder.restoreCallingIdentity(identity)
            BuryingPoint.addClickRecordTextMarkInSmallCard()
        } else if (RecorderViewModelBridge.checkMarkDataMoreThanMax()) {
            ToastManager.showShortToast(ctx, com.renlano.common.R.string.photo_mark_recommend_mark_limit)
        }
        refreshUI()
    }

    private fun canAddTextMark(): Boolean {
        return RecorderViewModelBridge.isMarkEnabledFull()
    }

    /*桌面小卡片 切换录音状态*/
    private fun switchRecorderStatus() {
        if (RecorderViewModelBridge.hasInitRecorderService()) {
            // While recording is paused by an audio mode change (for example, during a call), the
            // toggle is refused with a toast and a refresh. Otherwise the bridge handles the
            // switch and its status callback refreshes the card.
            if (!RecorderViewModelBridge.isAudioModeChangePause()) {
                RecorderViewModelBridge.switchRecorderStatus("record_status_small_card")
            } else {
                ToastManager.showShortToast(ctx, com.renlano.common.R.string.in_call_not_record)
                refreshUI()
            }
        } else {
            refreshUI()
        }
    }

    /**
     * Builds an idle-looking snapshot: time 0, slide and image type 0, no saving state. Drawables
     * are chosen by card version. getCustomData uses it when another app is recording.
     */
    private fun setInitUi(widgetCode: String): SmallCardData {
        val titleInfo = SmallCardDataUtil.getRecordTimeTextAndTalkDec(ctx, 0L, 0)
        val isSmallVersion3OrLater = SmallCardDataUtil.isSmallVersion3OrLater()
        val initDrawable = if (isSmallVersion3OrLater) R.drawable.breeno_card_record_init_new else R.drawable.breeno_card_record_init
        val starInitDrawable = if (isSmallVersion3OrLater) R.drawable.breeno_card_record_pause_new else R.drawable.breeno_card_record_pause
        val recordingDrawable = if (isSmallVersion3OrLater) R.drawable.breeno_card_record_recording_new else R.drawable.breeno_card_record_recording
        val markDrawable = if (isSmallVersion3OrLater) R.drawable.breeno_card_record_mark_new else R.drawable.breeno_card_record_mark
        val saveDrawable = if (isSmallVersion3OrLater) R.drawable.breeno_card_record_save_new else R.drawable.breeno_card_record_save
        // 单例未创建时先创建
        if (RecordManager.instance == null) {
            synchronized(RecordManager::class) {
                if (RecordManager.instance == null) {
                    RecordManager.instance = RecordManager()
                }
            }
        }
        val recordStatus = RecordManager.instance!!.getRecordStatus()
        val data = SmallCardData(
            recordStatus = recordStatus,
            widgetCode = widgetCode,
            slideViewType = 0,
            imageType = 0,
            recordTime = titleInfo.first,
            recordTimeColor = titleInfo.third,
            talkBackRecordTime = titleInfo.second,
            addDesc = ctx.getString(com.renlano.common.R.string.recording_start),
            showMarkNotice = showMarkNotice,
            markButtonUnEnable = false,
            isFromSmallCard = RecorderViewModelBridge.isFromSmallCard(),
            finishRecordType = "",
            fileName = "",
            markDrawable = markDrawable,
            markResetDrawable = R.drawable.small_card_no_ripple_bg,
            saveDrawable = saveDrawable,
            saveResetDrawable = R.drawable.small_card_no_ripple_bg,
            initDrawable = initDrawable,
            pauseDrawable = starInitDrawable,
            recordingDrawable = recordingDrawable,
            isShowLoadingDialog = false,
            saveLoadingText = ctx.getString(com.renlano.common.R.string.saving),
            recordServiceUUID = recordServiceUUID,
            talkBackSendTheCommand = ctx.getString(com.renlano.common.R.string.recording_start),
            isSaving = ctx.getString(com.renlano.common.R.string.talkback_flag),
            enterTimeDesc = ctx.getString(com.renlano.common.R.string.rename_save),
            talkBackSaveText = "",
            versionCode = SmallCardDataUtil.getVersionCode(),
            scaleVal = 0,
        )
        return data
    }

    private fun refreshUI(isSurfaceViewUpdate: Boolean = true) {
        // Newer cards get their data through CardUtils, so widgetCodes and the throttle counter
        // are only used for older cards.
        if (CardUtils.isSmallVersionCode2OrLater()) {
            CardUtils.refreshSmallCardData()
        } else {
            val cardCount = widgetCodes.size
            if (cardCount == 0) {
                return
            }

            // Surface updates always push. For throttled ones with 2 cards, 2 * 2 = 4, so the
            // pushes happen at counts 0, 4, 8 and so on, and the requests in between are skipped.
            if (isSurfaceViewUpdate || (cardUpdateCount % (cardCount * REFRESH_RATE)) == 0) {
                widgetCodes.forEach {
                    if (it != null) {
                        postUpdateCommand(ctx, it)
                    }
                }
            }

            // Only throttled requests advance the counter, so surface updates never shift the
            // throttle phase.
            if (!isSurfaceViewUpdate) {
                cardUpdateCount++
            }
        }
    }

    private fun checkShowMarkNotice() {
        // Shows the mark notice in the next snapshot and clears it after 600 ms. A second call
        // before then posts another reset with the same token.
        showMarkNotice = true
        mainHandler.postDelayed({
            showMarkNotice = false
            refreshUI()
        }, TOKEN_CHECK_SHOW_MARK_NOTICE, DURATION_600)
    }

    override fun onConfigurationChanged() {}

    override fun onReadyService() {
        refreshUI()
    }

    override fun onRecordCallConnected() {
        refreshUI()
    }

    override fun onRecordNameSet(name: String) {}

    override fun onRecordStatusChange(state: Int) {
        refreshUI()
    }

    override fun onWaveStateChange(stage: Int) {
        // Wave updates are ignored entirely while another app is recording.
        if (RecorderViewModelBridge.isFromOtherApp()) {
            return
        }
        // Stage 2 gives a throttled refresh; every other stage refreshes at once.
        refreshUI(stage != 2)
    }

    override fun onCloseService() {
        // Pending flag resets are cancelled before the flags are cleared, so a late task cannot
        // refresh a card after the session has ended.
        mainHandler.removeCallbacksAndMessages(TOKEN_NEED_RUN_MARK_AND_SAVE_ANIMATION)
        mainHandler.removeCallbacksAndMessages(TOKEN_CHECK_SHOW_MARK_NOTICE)
        recordServiceUUID = UUID.randomUUID().toString()
        showMarkNotice = false
        needRunMarkAndSaveAnimation = false
        cardUpdateCount = 0
        refreshUI()
    }

    override fun onMarkDataChange(code: Int, deleteCount: Int) {
        // Only codes 0 and 1 show the mark notice and refresh. Other codes are ignored.
        if ((code == 0) || (code == 1)) {
            checkShowMarkNotice()
            refreshUI()
        }
    }

    override fun onDirectRecordingOffByMicChanged() {
    }

    override fun onSaveFileStateChange(state: Int, fileName: String, exception: RecoverableSecurityException?) {
        // State 1 starts the saving spinner. State 2 records the file name and shows the success
        // view for 1500 ms. Any other state just hides the spinner. Every branch then refreshes.
        when (state) {
            1 -> {
                showLoadingDialog = true
            }

            2 -> {
                lastFileName = fileName
                // Falls back to the full name when title() returns null.
                lastFileNameWithOutType = fileName.title() ?: fileName
                showLoadingDialog = false
                showSuccessView = true
                mainHandler.postDelayed({
                    showSuccessView = false
                    refreshUI()
                }, DURATION_1500)
            }
            else -> {
                showLoadingDialog = false
            }
        }
        refreshUI()
    }

    override fun getCustomDataTag(): String {
        return CUSTOM_DATA_TAG
    }

    override fun getCustomDataId(): String {
        return CUSTOM_DATA_ID
    }

    override fun getCustomData(widgetCode: String): String {
        // Any exception while building or serializing is caught, and the method returns an empty
        // string instead of throwing to the card host.
        return try {
            // Saves the card version from CardUtils into SmallCardDataUtil before any of its
            // builders are called below.
            SmallCardDataUtil.setSmallCardVersionCode(CardUtils.getSmallCardVersionCode())
            val isRecording = RecorderViewModelBridge.isAlreadyRecording()
            val data: SmallCardData
            // 来自其他应用且正在录音: 返回显示初始状态; 否则正常走流程。
            if (RecorderViewModelBridge.isFromOtherApp() && isRecording) {
                data = setInitUi(widgetCode)
            } else {
                val lastStatus = RecorderViewModelBridge.lastRecordStatus
                val processTime = RecorderViewModelBridge.getAmplitudeCurrentTime()
                val audioModeChangePause = RecorderViewModelBridge.isAudioModeChangePause()
                val (slideViewTypeValue, imageTypeValue) = SmallCardDataUtil.getRecordStateValue(lastStatus)
                // imageTypeValue is used only to choose the record button. The snapshot's
                // imageType field is filled with this save-state value.
                val saveStateValue = SmallCardDataUtil.getSaveStateValue(showSuccessView, lastStatus)
                val titleInfo = SmallCardDataUtil.getRecordTimeTextAndTalkDec(ctx, processTime, slideViewTypeValue)
                val markButtonInfo = SmallCardDataUtil.getMarkButtonData()
                val saveButtonInfo = SmallCardDataUtil.getSaveButtonData(lastStatus)
                val recordButtonInfo = SmallCardDataUtil.getRecordButtonData(ctx, imageTypeValue, lastStatus, audioModeChangePause)
                val loadingText = SmallCardDataUtil.getSaveLoadingText(ctx, lastStatus)
                val saveSuccessInfo = SmallCardDataUtil.getSaveSuccessViewData(ctx, saveStateValue, lastFileName)
                val ampListAndMarkList = SmallCardDataUtil.getLastAmpListAndMarkList()
                // 单例未创建时先创建
                if (RecordManager.instance == null) {
                    synchronized(RecordManager::class) {
                        if (RecordManager.instance == null) {
                            RecordManager.instance = RecordManager()
                        }
                    }
                }
                val recordStatus = RecordManager.instance!!.getRecordStatus()

                // initDrawable, pauseDrawable and recordingDrawable all take the single drawable
                // that getRecordButtonData already picked for the current state.
                data = SmallCardData(
                    recordStatus = recordStatus,
                    widgetCode = widgetCode,
                    slideViewType = slideViewTypeValue,
                    imageType = saveStateValue,
                    recordTime = titleInfo.first,
                    recordTimeColor = titleInfo.third,
                    talkBackRecordTime = titleInfo.second,
                    addDesc = saveSuccessInfo.second,
                    showMarkNotice = showMarkNotice,
                    markButtonUnEnable = markButtonInfo.first,
                    isFromSmallCard = RecorderViewModelBridge.isFromSmallCard(),
                    finishRecordType = lastFileName,
                    fileName = saveSuccessInfo.first,
                    markDrawable = markButtonInfo.second,
                    markResetDrawable = markButtonInfo.third,
                    saveDrawable = saveButtonInfo.second,
                    saveResetDrawable = saveButtonInfo.third,
                    initDrawable = recordButtonInfo.first,
                    pauseDrawable = recordButtonInfo.first,
                    recordingDrawable = recordButtonInfo.first,
                    scaleVal = SmallCardDataUtil.getLastOneAmp(),
                    isShowLoadingDialog = showLoadingDialog,
                    saveLoadingText = loadingText,
                    needRunTalkBackTaskMarkAndSaveAnimation = needRunMarkAndSaveAnimation,
                    isSaving = ctx.getString(com.renlano.common.R.string.talkback_flag),
                    talkBackSendTheCommand = recordButtonInfo.second,
                    enterTimeDesc = ctx.getString(com.renlano.common.R.string.rename_save),
                    recordTimeStr = processTime,
                    listAmp = ampListAndMarkList.third,
                    showDialog = ampListAndMarkList.second,
                    lastState = ampListAndMarkList.first,
                    talkBackSaveText = ctx.getString(com.renlano.common.R.string.is_saving_talk_back),
                    versionCode = SmallCardDataUtil.getVersionCode(),
                    recordServiceUUID = recordServiceUUID,
                )
            }
            // The serialized string is what REFRESH_DATA returns to the card under "data".
            DataSerializer.serialize(data)
        } catch (e: Exception) {
            ""
        }
    }

    fun addWidgetCodes(widgetCode: String) {
        // Pushes an update only when the code is new. addWidgetCodesOnResume, by contrast, pushes
        // every time.
        if (!widgetCodes.contains(widgetCode)) {
            widgetCodes.add(widgetCode)
            postUpdateCommand(ctx, widgetCode)
        }
    }

    fun addWidgetCodesOnResume(widgetCode: String) {
        // Blank codes are ignored, so nothing is added and nothing is pushed for them.
        if (!widgetCode.isBlank()) {
            if (!widgetCodes.contains(widgetCode)) {
                widgetCodes.add(widgetCode)
            }
            postUpdateCommand(ctx, widgetCode)
        }
    }
}
