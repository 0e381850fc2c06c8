/*
 * Hosts a single audio recording session as an Android lifecycle service and ties it to the app's
 * shared state. onCreate builds the recording engine, its file holder and UI controller, hands the
 * engine to static holders (RecordStatus2, AudioModeOperator, RecordStopExceptionProcessor),
 * registers broadcast receivers and links the RecorderViewModel singleton through a soft
 * reference. onStartCommand then replaces the configs from intent extras and may start recording.
 * User actions become empty messages for the engine handler on the "ServiceTime" thread. LiveData
 * fields feed the notification and mark UI. onDestroy undoes the wiring, queues the engine release
 * and publishes status -1.
 */
package com.renlano.recorderservice

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.text.TextUtils
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import binder.RecorderBinder
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.AddonAdapterCompatUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.PrefUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.base.PlayerHelperCallback
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.RecorderUserAction
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.RecordRouterManager
import com.renlano.common.utils.OPSettingUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.common.utils.TimeSetUtils
import controller.RecorderController
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import app.interceptor.Interceptor
import logging.ErrorLog
import mark.RecordMarkManager
import notification.NotificationAction
import notification.NotificationModel
import app.rentezo.RecordStatusBarUpdater
import app.recorder.viewmodel.AudioModeOperator
import app.recorder.viewmodel.AudioMuteController
import app.recorder.viewmodel.AudioRecordingConfigListener
import app.recorder.viewmodel.CloseServiceCallback
import app.recorder.viewmodel.ConfigChangedCallback
import process.ControllerObserver
import androidx.core.app.NotificationManagerCompat
import app.recorder.viewmodel.HeadsetPlugReceiver
import app.recorder.viewmodel.ModeFlagMapper
import app.recorder.viewmodel.NotificationActionReceiver
import app.recorder.viewmodel.ReadyServiceCallback
import process.ReceiverSet
import app.recorder.viewmodel.RecordEngine
import process.RecordEngineHandler
import app.recorder.viewmodel.RecordFileHolder
import app.recorder.viewmodel.RecordStatus2
import app.recorder.viewmodel.RecordStopExceptionProcessor
import app.recorder.viewmodel.RecorderStateCallback
import process.RecorderUIController
import app.recorder.viewmodel.RecorderViewModel
import recorder.bridge.RecorderViewModelBridge
import process.StopRecordReceiver
import process.SystemEventReceiver
import recording.RecorderAction
import recording.RecorderStateManager
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import result.ResultHolder
import java.io.File
import java.lang.ref.SoftReference
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Implementing PlayerHelperCallback lets player-style UI drive a live recording: currentPlayerTime
 * reports elapsed recording time, duration is 0 and playBtnClick toggles pause and resume through
 * handleRecordClick.
 */
class RecorderService : LifecycleService(), PlayerHelperCallback {
    
    /**
     * 多任务状态mark 相关liveData
     */
    val markEnabled = MediatorLiveData<Boolean>()
    /**
     * Carries the correctTime of the mark just added, or 0 if that mark cannot be read back;
     * updateNotification binds it to the notification model's markTimeLiveData.
     */
    val correctTimeLiveData = MutableLiveData<Long>()

    /**
     * 多任务状态录音状态相关liveData
     */
    val recordStatus = MutableLiveData<Int>()
    /**
     * onCreate observes this with the service as lifecycle owner, so every change recomputes
     * markEnabled; onCreate may also post false here when the view model asks for state
     * initialisation.
     */
    val isRecordingLiveData = MutableLiveData<Boolean>()

    /**
     * Posted once in onCreate from AudioModeOperator's cached isPhoneMic, or from a fresh
     * checkPhoneMic result when nothing is cached.
     */
    val isPhoneMicLiveData = MutableLiveData<Boolean>()
    @JvmField
    var relativePath: String? = null
    /**
     * Must be final before onCreate builds MuteConfig, because it is passed by value there; either
     * feature flag checked in onCreate turns it off.
     */
    var muteEnable: Boolean = true //未静音
    /**
     * Refreshed from AudioModeOperator.isInCall on every start command that carries an intent, and
     * bound to the notification model as its calling state.
     */
    var isCallingLiveData = MutableLiveData<Boolean>()

    /**
     * Overwritten in onCreate from the feature option. False (or null) allows audio focus before
     * Android Q and makes onCreate register the stop-record receiver. onDestroy reads it with !!,
     * so it must not be null by then.
     */
    var multiRecordConflict: Boolean? = true
    /**
     * Read again from the binding intent's "need_start_record_after_bind" extra on each onBind,
     * defaulting to false.
     */
    var needStartRecordAfterBind: Boolean? = false
    /**
     * Created in onCreate and set to null near the end of onDestroy; nearly every method
     * null-checks it first, so calls after destruction do nothing.
     */
    var recordProcessController: RecordEngine? = null // 录音流程控制类
    /**
     * Replaced by onStartCommand whenever "need_update_recordconfig" is true (the default).
     * recordMode and fileExtension read it, falling back to 0 and ".mp3" when it is null.
     */
    var recordConfig /* 录音流程配置项 */: RecordFileHolder.RecordConfig? = null
    var otherConfig /* 录音其它配置项 */: RecordFileHolder.OtherConfig? = null
    var muteConfig /* 静音流程配置设置类*/: AudioMuteController.MuteConfig? = null
    /**
     * Remembers exactly which receivers onCreate registered, so onDestroy unregisters only those
     * and never one that was skipped.
     */
    var receivers: ReceiverSet? = null
    var resumingFlag /* 继续录音流程录音中标志 */ = false
    /**
     * This file only raises it, from INITIAL_STATE or below to STATE_SHOW, when a start intent
     * asks for the snackbar.
     */
    var snackbarState /* 是否需要toast提醒录音文件已保存的状态 */ = INITIAL_STATE

    /**
     * Set by updateNotification whenever an engine exists; stopService checks it so a notification
     * update runs before stopSelf.
     */
    var hasStartForeground: Boolean = false

    /** Picture marks are being added from the picture picker. */
    @Volatile
    var isDoMultiDraviRiaLoading: Boolean = false

    /** Times the recording notification was posted while notifications were off. */
    var notificationPermissionDeniedCount: Int = 0

    /**
     * Holds the application context from onCreate; handleRecordClick uses it for the in-call
     * toast.
     */
    var context: Context? = null

    /**
     * A new binder is made on every onBind; onDestroy clears its service reference so holders of
     * an old binder no longer reach this service.
     */
    var binder /* 服务绑定器 */: RecorderBinder? = null


    /**
     * Created in onCreate with the service's lifecycleScope; onDestroy clears its list and
     * detaches owner and scope before dropping it.
     */
    var markManager: RecordMarkManager? = null

    /**
     * Maps a click to an analytics call chosen by source tag: state 2 reports "1", state 1 reports
     * "0", and other states report nothing. An unknown tag, including the empty tag from
     * playBtnClick, also reports nothing. Example: state 1 with "record_status_mini" calls
     * addClickRecordStateInMiniCard("0").
     */
    fun reportRecordStateClick(recordState: Int, sourceTag: String) {
        when (sourceTag) {
            "record_status_normal" -> {
                if (recordState == 2) {
                    BuryingPoint.addClickRecordState("1")
                } else if (recordState == 1) {
                    BuryingPoint.addClickRecordState("0")
                }
            }
            "record_status_small_card" -> {
                if (recordState == 2) {
                    BuryingPoint.addClickRecordStateInSmallCard("1")
                } else if (recordState == 1) {
                    BuryingPoint.addClickRecordStateInSmallCard("0")
                }
            }
            "record_status_mini" -> {
                if (recordState == 2) {
                    BuryingPoint.addClickRecordStateInMiniCard("1")
                } else if (recordState == 1) {
                    BuryingPoint.addClickRecordStateInMiniCard("0")
                }
            }
            "record_status_app_card" -> {
                if (recordState == 2) {
                    BuryingPoint.addClickRecordStateInDragonFlyCard("1")
                } else if (recordState == 1) {
                    BuryingPoint.addClickRecordStateInDragonFlyCard("0")
                }
            }
        }
    }

    /**
     * 添加mark
     */
    fun addMark(isFlushRecordPoint: Boolean, markMeta: MarkMetaData): Int {
        // Stays -1 when there is no mark manager; otherwise it holds the manager's index, where a
        // negative value means the mark was rejected.
        var addMarkIndex = -1
        if (markManager == null) {
            return addMarkIndex
        }
        val startTime = markMeta.currentTimeMillis
        // A negative time means the caller left the mark unstamped. With status 2 and a file
        // holder, the holder's currentTime is used; otherwise currentPlayerTime is used, which is
        // the same holder time or 0 without an engine. Example: currentTimeMillis -1 while paused
        // with the holder at 65000 stamps the mark at 65000.
        if (startTime < 0) {
            val recordTime = if (RecordStatus2.getCurrentStatus() == 2 &&
                recordProcessController?.recordFileHolder != null) {
                recordProcessController!!.recordFileHolder!!.currentTime
            } else {
                currentPlayerTime
            }
            markMeta.currentTimeMillis = recordTime
        }
        // The manager decides whether the mark is accepted; all LiveData, view-model and analytics
        // updates below happen only for a non-negative index.
        addMarkIndex = markManager!!.addMark(markMeta)
        //更新livedata
        if (addMarkIndex >= 0) {
            // Reads the stored mark back by index, because the manager may have adjusted its time
            // into correctTime; a missing mark posts 0.
            correctTimeLiveData.postValueSafe(
                markManager!!.getMark(addMarkIndex)?.correctTime ?: 0L)
            // Recomputed after each accepted mark, since the manager's isMarkEnabled result may
            // change once a mark exists.
            markEnabled.postValueSafe(canAddMark)
            RecorderViewModel.getInstance().onMarkChanged(0, addMarkIndex)

            val paramMap = HashMap<String, String>()
            // The analytics "mode" is the current recordType only on devices that support multiple
            // record modes; elsewhere it is the fixed string "-1".
            if (RecordModeUtil.isSupportMultiRecordMode(this)) {
                paramMap["mode"] = recordMode.toString()
            } else {
                paramMap["mode"] = "-1"
            }
            RecorderUserAction.addCommonUserAction(
                this, 2000702, 200070009, paramMap,
                false)
        }
        return addMarkIndex
    }

    /**
     * Returns the manager's current list value; it is null when there is no manager or the
     * LiveData holds no value yet.
     */
    val markList: MutableList<MarkDataBean>?
        get() {
            if (markManager != null) {
                return markManager!!.markDataList.value
            }
            return null
        }

    val recordMode: Int
        get() {
            if (recordConfig != null) {
                return recordConfig!!.recordType
            }
            return 0
        }

    /**
     * Walks engine, then uiController, then recorderController, and returns null if any link is
     * missing; onStartCommand uses it to set isNeedResult.
     */
    val recordController : RecorderController?
        get() {
            if (recordProcessController != null &&
                recordProcessController!!.uiController != null) {
                return recordProcessController!!.uiController!!.recorderController
            }
            return null
        }
    /**
     * 获取采样数据的相对路径
     *
     * @return The relative path of the sample
     */
    fun getRelativePath(): String? {
        // Needs the whole engine, file holder and sample file chain; if any link is missing it
        // logs an error and returns null, as happens after onDestroy has cleared the engine.
        if (recordProcessController != null &&
            recordProcessController!!.recordFileHolder != null &&
            recordProcessController!!.recordFileHolder!!.sampleFile != null) {
            val sampleUri = recordProcessController!!.recordFileHolder!!.sampleFile!!
            DebugUtil.i(TAG, "getSampleFileName " + sampleUri.relativePath)
            return sampleUri.relativePath

        }
        DebugUtil.e(TAG, "getRelativePath")
        return null
    }

    /**
     * Elapsed time comes straight from the file holder, so marks and player-style UI share one
     * clock; it is 0 when no engine or holder exists.
     */
    override val currentPlayerTime: Long
        get() {
            if (recordProcessController != null && recordProcessController!!.recordFileHolder != null) {
                return recordProcessController!!.recordFileHolder!!.currentTime
            }
            return 0
        }
    
    /**
     * A recording in progress reports no total length through this callback.
     */
    override val duration: Long
        get() = 0

    override fun getPlayerMimeType(): String {
        return ""
    }

    override fun getPlayerName(): MutableLiveData<String>? {
        //录音无名字，直接返回null
        return null
    }

    override fun onCurTimeChanged(time: Long) {
    }

    /**
     * The empty source tag means handleRecordClick toggles the state without any analytics report.
     */
    override fun playBtnClick() {
        handleRecordClick("")
    }

    override val keyId: String?
        get() {
            // The sample file's recordId is used when present; a missing chain yields -1, which
            // forces the database lookup below.
            val keyId: Long = if (recordProcessController == null || recordProcessController!!.recordFileHolder == null || recordProcessController!!
                    .recordFileHolder!!.sampleFile == null) {
                -1L
            } else {
                recordProcessController!!.recordFileHolder!!.sampleFile!!.recordId
            }
            if (keyId < 0) {
                // For a negative id the full path is the internal SD directory, a separator, then
                // the relative path and file name joined directly, and that string is looked up in
                // the database.
                val fileName = AddonAdapterCompatUtil.getInternalSdDirectory(BaseApplication.getAppContext())?.path + File.separator + getRelativePath() + getSampleFileName()
                return RecorderDBUtil.getKeyIdByPath(fileName)
            }
            return keyId.toString()
        }


    /**
     * 获取录音的文件名
     *
     * @return The file name of the sample
     */
    fun getSampleFileName(): String? {
        // Uses the same null chain as getRelativePath and logs an error when any part is missing.
        if (recordProcessController != null && recordProcessController!!.recordFileHolder != null && recordProcessController!!.recordFileHolder!!.sampleFile != null) {
            val sampleUri = recordProcessController!!.recordFileHolder!!.sampleFile!!
            DebugUtil.i(TAG, "getSampleFileName " + sampleUri.fileName)
            return sampleUri.fileName
        }
        DebugUtil.e(TAG, "getSampleUri null")
        return null
    }

    /**
     * 是否已经暂停了录音
     */
    override fun hasPaused(): Boolean {
        // Every status except 1 counts as paused, except that -1 counts as not paused when
        // read-audio permission is granted. Traces: 2 gives true, 1 gives false, 0 gives true, -1
        // with permission gives false, and -1 without permission gives true.
        return RecordStatus2.getCurrentStatus() != 1 &&
            !(RecordStatus2.getCurrentStatus() == -1 &&
            PermissionUtils.hasReadAudioPermission())
    }

    /**
     * 获取文件格式后缀名
     *
     * @return 返回获取到的文件名后缀
     */
    val fileExtension: String
        get() {
            // Before any config exists this falls back to ".mp3" instead of asking a format table.
            if (recordConfig != null) {
                return recordConfig!!.getFormatSuffix()
            }
            return ".mp3"
        }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        DebugUtil.d(TAG, "onBind")
        // Each bind replaces the binder; the previous binder is not cleared here.
        binder = RecorderBinder(this)
        needStartRecordAfterBind = intent.getBooleanExtra(
            "need_start_record_after_bind", false)
        return binder
    }

    /**
     * Acts on the status read once at entry: 0 logs HALT_ON and only runs the storage-space check,
     * 1 reports and queues a pause, and 2 either toasts during a call or reports and queues a
     * resume. Other statuses do nothing, and any exception is logged and swallowed so a click
     * never crashes the service.
     */
    fun handleRecordClick(sourceTag: String) {
        try {
            val viewRecordState = RecordStatus2.getCurrentStatus()

            // 停止状态
            if (viewRecordState == 0) {
                DebugUtil.d(TAG, "onClick HALT_ON")
                
                // No start message is sent from this branch; the only action is the storage check,
                // called with true.
                StorageManager.getInstance(applicationContext).checkStorageSpaceForRecordFile(true)
            } else if (viewRecordState == 1) {
                DebugUtil.d(TAG, "onClick middleControl RECORDING")
                reportRecordStateClick(viewRecordState, sourceTag)

                pauseRecordingMessage()
            } else if (viewRecordState == 2) { // 暂停中
                DebugUtil.d(TAG, "onClick PAUSED")
                // During a call the resume is refused with a toast, and no analytics event is
                // sent.
                if (AudioModeOperator.isInCall) {
                    ToastManager.showShortToast(context, R.string.in_call_not_record)
                } else {
                    reportRecordStateClick(viewRecordState, sourceTag)

                    resumeRecordingMessage()
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, e.message)
        }
    }

    /**
     * With no mark manager this returns true. When RecorderStateManager.playerStatus is 0 or 1 it
     * returns false. Otherwise the manager's isMarkEnabled(-1L) decides.
     */
    val canAddMark: Boolean
        /**
         * 判断当前状态下是否支持mark
         */
        get() {
            if (markManager == null) {
                return true
            }
            val status = RecorderStateManager.playerStatus
            if (status == 0 || status == 1) {
                return false
            }
            return markManager!!.isMarkEnabled(-1L)
        }

    /**
     * 录音服务暂停标记
     */
    fun pauseRecordingMessage() {
        // Queues message 22 on the engine handler, whose looper is the "ServiceTime" thread from
        // onCreate, so the state has not changed yet when this returns. Without an engine or
        // handler nothing happens.
        if (recordProcessController != null) {
            if (recordProcessController!!.handler != null) {
                recordProcessController!!.handler!!.sendEmptyMessage(22)
            }
        }
    }

    /**
     * 刷新当前是否可添加mark的状态
     */
    fun refreshMarkEnabled() {
        markEnabled.postValueSafe(canAddMark)
    }

    /**
     * 录音服务继续录音标记
     */
    fun resumeRecordingMessage() {
        // Queues message 23 on the same "ServiceTime" handler as the pause message; it also does
        // nothing without an engine or handler.
        if (recordProcessController != null) {
            if (recordProcessController!!.handler != null) {
                recordProcessController!!.handler!!.sendEmptyMessage(23)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes are not handled here; they are only forwarded to view-model
        // listeners through ConfigChangedCallback.
        val viewModel = RecorderViewModel.getInstance()
        viewModel.notifyServiceListeners(false, ConfigChangedCallback)
    }

    override fun onCreate() {
        super.onCreate()
        DebugUtil.i(TAG, "created $this")
        context = applicationContext
        // Read before the configs are built, because both needAudioFocus and the receiver choice
        // below depend on it.
        multiRecordConflict = FeatureOption.OPLUS_MULTIMEDIA_RECORD_CONFLICT
        if (FeatureOption.OPLUS_NEW_SOUND_RECORDER_SETTING || FeatureOption.IS_PAD) {
            muteEnable = false
        }
        DebugUtil.i(TAG, "onCreate mMuteEnable = $muteEnable")
        // True only when the conflict flag is false or null and isAndroidQOrLater() returns false.
        // Example: flag false on a pre-Q device gives true; a true flag gives false on any
        // version.
        val needAudioFocus = !(multiRecordConflict ?: false) && !BaseUtil.isAndroidQOrLater()
        // Default configs stand until onStartCommand replaces them; isFromOtherApp is copied from
        // the view model because onCreate has no intent to read.
        recordConfig = RecordFileHolder.RecordConfig()
        otherConfig = RecordFileHolder.OtherConfig()
        otherConfig!!.isFromOtherApp = RecorderViewModel.getInstance().isFromOtherApp()
        muteConfig = AudioMuteController.MuteConfig(muteEnable, needAudioFocus)
        DebugUtil.i(TAG, "onCreate recordConfig: $recordConfig, mOtherConfig: $otherConfig, mMuteConfig: $muteConfig")
        // Order matters: the engine is made first, the file holder is built from the engine's own
        // configs and attached back, and the UI controller wraps that same holder, so all three
        // share one set of configs.
        val processController = RecordEngine(this, recordConfig, otherConfig, muteConfig)
        recordProcessController = processController
        DebugUtil.i("RecordProcessController", "initArgs")
        val recordFileHolder = RecordFileHolder(processController.recordConfig,
            processController.otherConfig, processController.muteConfig)
        processController.recordFileHolder = recordFileHolder
        processController.uiController = RecorderUIController(recordFileHolder)
        // These are static holders, so each onCreate overwrites them with the new engine, and
        // stop-exception events and audio-mode events go to it.
        RecordStatus2.processController = processController
        DebugUtil.i("RecordStopExceptionProcessor", "registerStopEventListener $processController")
        RecordStopExceptionProcessor.listener = processController
        AudioModeOperator.initialize()
        AudioModeOperator.recordEngine = processController
        // Audio-source tracking is set up only when the view model supports it. An existing
        // recordingCallback means an earlier setup already ran, so the handler, callback and
        // headset receiver are not registered again, but modeChangeListener is still pointed at
        // the new engine.
        if (RecorderViewModel.getInstance().isSupportAudioSourceType()) {
            if (AudioModeOperator.recordingCallback != null) {
                DebugUtil.w("AudioModeOperator", "initAudioSourceType return by callback not null")
            } else {
                AudioModeOperator.recordingCallback = AudioRecordingConfigListener()
                if (AudioModeOperator.handler == null) {
                    // The "AudioModeChange" thread is created only while the shared handler is
                    // null and is then reused for recording-callback delivery.
                    val thread = HandlerThread("AudioModeChange")
                    thread.start()
                    AudioModeOperator.handler = Handler(thread.looper)
                }
                val audioManager = AudioModeOperator.audioManager
                if (audioManager != null) {
                    audioManager.registerAudioRecordingCallback(
                        AudioModeOperator.recordingCallback!!, AudioModeOperator.handler)
                }
                // The headset receiver is registered on the application context once per process,
                // so it follows the process rather than this service instance.
                if (AudioModeOperator.headsetReceiver == null) {
                    AudioModeOperator.headsetReceiver = HeadsetPlugReceiver()
                    val filter = IntentFilter()
                    filter.addAction("android.intent.action.HEADSET_PLUG")
                    BaseApplication.getAppContext().registerReceiver(AudioModeOperator.headsetReceiver, filter)
                }
            }
            AudioModeOperator.modeChangeListener = RecorderStateCallback(processController)
        }
        val controller = recordProcessController!!
        DebugUtil.i("RecordProcessController", "initHandlerThread")
        // The "ServiceTime" thread runs every start, pause, resume and release message sent in
        // this file. The handler is created only when the looper is non-null, and without a
        // handler those send methods do nothing.
        controller.handlerThread = HandlerThread("ServiceTime")
        controller.handlerThread!!.start()
        val handlerThread = controller.handlerThread
        if (handlerThread != null) {
            val looper = handlerThread.looper
            if (looper != null) {
                controller.handler = RecordEngineHandler(looper, controller)
            }
        }
        // Receivers are registered only while the set is null, so a second pass cannot register
        // duplicates.
        if (receivers == null) {
            DebugUtil.i(TAG, "registerReceivers")
            receivers = ReceiverSet()
            receivers!!.needRegisterCameraReceiver = multiRecordConflict!!
            val receiverSet = receivers!!
            // The stop-record receiver is registered only when needRegisterCameraReceiver is
            // false, which here mirrors multiRecordConflict: a false flag registers it and a true
            // flag skips it.
            if (!receiverSet.needRegisterCameraReceiver && receiverSet.stopRecordReceiver == null) {
                val filter = IntentFilter()
                filter.addAction("oppo.multimedia.soundrecorder.stopRecroderNormal")
                filter.addAction("oplus.multimedia.soundrecorder.stopRecroderNormal")
                val stopReceiver = StopRecordReceiver()
                receiverSet.stopRecordReceiver = stopReceiver
                registerReceiverCompat(stopReceiver, filter,
                    "oppo.permission.OPPO_COMPONENT_SAFE", null)
            }
            if (receiverSet.systemEventReceiver == null) {
                val filter = IntentFilter()
                filter.addAction("android.intent.action.ACTION_SHUTDOWN")
                filter.addAction("android.media.RINGER_MODE_CHANGED")
                DebugUtil.i("RecorderBroadCastReceivers",
                    "registerBroadcastReceivers needRegisterCameraReceiver == ${receiverSet.needRegisterCameraReceiver}")
                // The system receiver gets the whole ReceiverSet so it can reach the
                // muteController stored into it below; it listens for shutdown and ringer-mode
                // changes.
                val systemReceiver = SystemEventReceiver(receiverSet)
                receiverSet.systemEventReceiver = systemReceiver
                // Null permission and scheduler mean any sender may deliver these broadcasts and
                // they are handled on the main thread.
                registerReceiver(systemReceiver, filter, null, null)
                DebugUtil.i("RecorderBroadCastReceivers",
                    "registerBroadcastReceivers needRegisterCameraReceiver ${receiverSet.needRegisterCameraReceiver}")
            }
            val currentFileHolder = recordProcessController?.recordFileHolder
            if (currentFileHolder != null) {
                // Shares the file holder's mute controller with the receivers; onDestroy clears
                // this link before dropping the set.
                receivers!!.muteController = currentFileHolder.muteController
            }
        }
        DebugUtil.i(TAG, "initRecorderControllerObserver mRecordProcessController: ${recordProcessController}")
        recordProcessController?.registerObserver()
        // Lifecycle-bound observation stops on its own when the service is destroyed, so no manual
        // removal is needed.
        isRecordingLiveData.observe(this) {
            refreshMarkEnabled()
        }

        if (markManager == null) {
            markManager = RecordMarkManager(this, lifecycleScope, true)
        }
        val viewModel = RecorderViewModel.getInstance()
        viewModel.addListener(RecordStatusBarUpdater)
        // The view model keeps only a SoftReference, which the collector may clear under memory
        // pressure, so the view model does not keep the service alive; ReadyServiceCallback is
        // then sent to its listeners.
        viewModel.serviceReference = SoftReference(this)
        viewModel.notifyServiceListeners(true, ReadyServiceCallback)
        DebugUtil.i(TAG, "registerRecorderControlObservers mRecordProcessController: ${recordProcessController}")
        // A ControllerObserver is made if missing, and the view model becomes both wave and mark
        // observer. The first pass builds and initialises a RecorderController from those
        // observers; later passes only update observers on the existing controller.
        val uiController = recordProcessController?.uiController
        if (uiController != null) {
            DebugUtil.i("RecorderUIController", "registerRecorderControlObservers")
            if (uiController.controllerObserver == null) {
                DebugUtil.e("RecorderUIController", "registerRecorderControlObservers, mControllerObserver is null")
                uiController.controllerObserver = ControllerObserver(uiController)
            }
            uiController.waveObserver = viewModel
            uiController.markObserver = viewModel
            if (uiController.recorderController == null) {
                DebugUtil.i("RecorderUIController",
                    "registerRecorderControlObservers new mRecorderController with mWaveObserver and mMarkObserver")
                val builder = RecorderController.Builder()
                // The !! cannot fail here because the branch above has just created the controller
                // observer if it was missing.
                builder.controllerObserver = uiController.controllerObserver!!
                builder.waveObserver = uiController.waveObserver
                builder.markObserver = uiController.markObserver
                val recorderController = RecorderController(builder)
                recorderController.initialize()
                uiController.recorderController = recorderController
            } else {
                DebugUtil.i("RecorderUIController",
                    "registerRecorderControlObservers , just update mWaveObserver, mMarkObserver")
                val waveObserver = uiController.waveObserver
                val recorderController = uiController.recorderController
                // Observers are updated only when both the controller observer and the recorder
                // controller exist; otherwise this logs an error and leaves the old observers in
                // place.
                if (recorderController != null && uiController.controllerObserver != null) {
                    if (waveObserver != null) {
                        recorderController.waveObserver = waveObserver
                    }
                    recorderController.markObserver = viewModel
                } else {
                    DebugUtil.e("RecorderUIController",
                        "updateRecorderControlObservers, mControllerObserver is null")
                }
            }
        }
        if (recordProcessController != null) {
            if (recordProcessController!!.uiController != null) {
                recordProcessController!!.uiController!!.recordStatusObserver = viewModel
            }
        }
        //初始化录音状态数据
        if (viewModel.needInitRecordState.value!!) {
            viewModel.service?.isRecordingLiveData?.postValueSafe(false)
            val service = viewModel.service
            if (service != null) {
                val cachedPhoneMic = AudioModeOperator.isPhoneMic
                val isPhoneMic: Boolean
                if (cachedPhoneMic != null) {
                    isPhoneMic = cachedPhoneMic
                } else {
                    val configurations = AudioModeOperator.audioManager?.activeRecordingConfigurations
                    val audioManager = AudioModeOperator.audioManager
                    isPhoneMic = AudioModeOperator.checkPhoneMic(configurations,
                        !(audioManager != null && audioManager.isWiredHeadsetOn))
                    if (AudioModeOperator.isPhoneMic != isPhoneMic) {
                        DebugUtil.i("AudioModeOperator", "isPhoneMic,isMic=$isPhoneMic")
                        AudioModeOperator.isPhoneMic = isPhoneMic
                    }
                }
                service.isPhoneMicLiveData.postValueSafe(isPhoneMic)
            }
        }
        // TimeSetUtils receives this service and a callback that refreshes the recording
        // notification.
        TimeSetUtils(this) {
            updateNotification()
        }
    }

    override fun onDestroy() {
        DebugUtil.i(TAG, "onDestroy Service $this")
        // A running recording is stopped directly, not through the handler, so it ends before the
        // release message is queued below.
        if (RecordStatus2.isAlreadyRecording() &&
            recordProcessController != null) {
            DebugUtil.i(TAG, "onDestroy stopRecord")
            recordProcessController!!.stopRecord(false)
        }
        //无论录音是否在录，当service销毁时，消除录音的前台服务
        cancelRecordNotification()
        DebugUtil.i(TAG, "onDestroy service so cancel all Notification")

        // cancelAll removes every notification this app has posted, not only the recording
        // notification cancelled just above.
        NotificationManagerCompat.from(this).cancelAll()
        if (binder != null) {
            binder!!.service = null
            binder = null
        }
        if (receivers != null) {
            DebugUtil.i(TAG, "unregisterReceivers")
            // Each receiver is unregistered only if present and then set to null, because
            // unregistering a receiver that is not registered throws IllegalArgumentException.
            receivers!!.needRegisterCameraReceiver = multiRecordConflict!!
            val receiverSet = receivers!!
            val systemReceiver = receiverSet.systemEventReceiver
            if (systemReceiver != null) {
                unregisterReceiver(systemReceiver)
                receiverSet.systemEventReceiver = null
            }
            val stopReceiver = receiverSet.stopRecordReceiver
            if (stopReceiver != null) {
                unregisterReceiver(stopReceiver)
                receiverSet.stopRecordReceiver = null
            }
            receivers!!.muteController = null
            receivers = null
        }
        // The action receiver was registered on the application context by updateNotification, so
        // it must be unregistered on that same context.
        val notificationHolder = recordProcessController?.notificationHolder
        if (notificationHolder?.actionReceiver != null) {
            BaseApplication.getAppContext().unregisterReceiver(notificationHolder.actionReceiver)
            notificationHolder.actionReceiver = null
        }
        // Passing true also removes the foreground notification.
        stopForeground(true)

        DebugUtil.i(TAG, "unRegisterWaveUIObserver mRecordProcessController: $recordProcessController")
        // Detaching the observers stops the UI controller from calling into the view model after
        // the service is gone.
        val processController = recordProcessController
        if (processController != null) {
            DebugUtil.i("RecordProcessController", "unRegisterWaveUIObserver")
            val uiController = processController.uiController
            if (uiController != null) {
                if (uiController.controllerObserver != null) {
                    uiController.controllerObserver = null
                }
                if (uiController.waveObserver != null) {
                    uiController.waveObserver = null
                }
                if (uiController.markObserver != null) {
                    uiController.markObserver = null
                }
            }
        }

        DebugUtil.d(TAG, "release")
        val releaseController = recordProcessController
        if (releaseController != null) {
            DebugUtil.i("RecordProcessController", "release")
            val handler = releaseController.handler
            if (handler != null) {
                // Message 31 is queued on the "ServiceTime" handler and the reference is dropped
                // at once, so the release runs after this method has moved on.
                handler.sendEmptyMessage(31)
            }
            recordProcessController = null
        }
        RecordRouterManager.getInstance().resetRecordFrom()
        relativePath = null
        if (markManager != null) {
            // The list is cleared in place, so any code still holding the list returned by
            // markList sees it empty.
            markManager!!.markDataList.value?.clear()
            markManager!!.lifecycleOwner = null
            markManager!!.coroutineScope = null
            markManager = null
        }
        // After super, status -1 is published to the service LiveData, RecorderViewModelBridge and
        // RecorderStateManager so no UI keeps showing a live session; CloseServiceCallback is sent
        // and the status bar updater removed.
        super.onDestroy()
        recordStatus.postValueSafe(-1)
        RecorderViewModelBridge.lastStatus = -1
        val viewModel = RecorderViewModel.getInstance()
        viewModel.serviceReference = null
        RecorderStateManager.playerStatus = -1
        viewModel.notifyServiceListeners(false, CloseServiceCallback)
        viewModel.removeListener(RecordStatusBarUpdater)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        DebugUtil.d(TAG, "onStartCommand")
        if (intent != null) {
            val recordFromTag = intent.getStringExtra("launchFrom")
            RecordRouterManager.getInstance().setRecordFrom(recordFromTag)
            val isFromOtherApp = intent.getBooleanExtra("isFromOtherApp", false)
            var recordFromType = 0
            if (!TextUtils.isEmpty(recordFromTag)) {
                // The first three tags are compared ignoring case and the last three must match
                // exactly; an empty or null tag gives 0. Example: "SlideBar" gives 1 and
                // "smallCard" gives 5, but "SmallCard" gives 0.
                recordFromType = when {
                    "slideBar".equals(recordFromTag, true) ->
                        1
                    "breeno".equals(recordFromTag, true) ->
                        2
                    "xiaobuzhushou_front".equals(recordFromTag, true) ->
                        3
                    "service_from_app_card" == recordFromTag ->
                        4
                    "smallCard" == recordFromTag ->
                        5
                    "service_from_mini_app" == recordFromTag ->
                        6
                    else -> 0
                }
            }

            val needResult = intent.getBooleanExtra("record_need_result", false)
            DebugUtil.i(TAG, "initOtherConfig isFromOtherApp: $isFromOtherApp, recordFromType: $recordFromType, isNeedResult: $needResult")
            val mOtherConfig = RecordFileHolder.OtherConfig(isFromOtherApp, recordFromType, needResult)
            // Format and mode default to the user's settings; size and duration limits default to
            // 0, and the Long duration is narrowed with toInt().
            val targetFormat = intent.getIntExtra("record_format", OPSettingUtils.getOPAudioFormat(this))
            val recordType = intent.getIntExtra("recorder_type", RecordModeUtil.getModeValue())
            val maxSizeLimit = intent.getLongExtra("record_max_file_size", 0)
            val maxDurationLimit = intent.getLongExtra("record_max_duration", 0).toInt()
            DebugUtil.i(TAG, "initRecordConfig formate: $targetFormat, recordType: $recordType, maxSizeLimit: $maxSizeLimit, maxDurationLimit: $maxDurationLimit")
            val mRecordConfig = RecordFileHolder.RecordConfig(targetFormat, recordType, maxSizeLimit, maxDurationLimit)
            // Both flags default to true, so a plain start intent replaces both configs unless the
            // sender opts out.
            val needUpdateRecordConfig = intent.getBooleanExtra("need_update_recordconfig", true)
            val needUpdateOtherConfig = intent.getBooleanExtra("need_update_otherconfig", true)
            if (intent.getBooleanExtra("need_show_snackbar", false)) {
                if (snackbarState <= INITIAL_STATE) {
                    snackbarState = STATE_SHOW
                }
            }
            DebugUtil.i(TAG, "onStartCommand recordConfig: $mRecordConfig, mOtherConfig: $mOtherConfig, mMuteConfig: $muteConfig" +
                ", currentStatus: ${RecordStatus2.getCurrentStatus()}" +
                ", needUpdateRecordConfig: $needUpdateRecordConfig, needUpdateOtherConfig: $needUpdateOtherConfig")
            if (AudioModeOperator.isInCall) {
                isCallingLiveData.postValueSafe(true)
            } else {
                isCallingLiveData.postValueSafe(false)
            }

            // Each new config is written to the engine, its file holder and this service together
            // so all three agree. Nothing is applied if onCreate has not produced an engine.
            if (recordProcessController != null) {
                if (needUpdateRecordConfig) {
                    recordProcessController!!.recordConfig = mRecordConfig
                    val recordFileHolder = recordProcessController!!.recordFileHolder
                    if (recordFileHolder != null) {
                        DebugUtil.i("RecordExpandController", "updateRecordConfig $mRecordConfig")
                        recordFileHolder.recordConfig = mRecordConfig
                    }
                    recordConfig = mRecordConfig
                }
                if (needUpdateOtherConfig) {
                    recordProcessController!!.otherConfig = mOtherConfig
                    val recordFileHolder = recordProcessController!!.recordFileHolder
                    if (recordFileHolder != null) {
                        DebugUtil.i("RecordExpandController", "updateRecordConfig $mOtherConfig")
                        recordFileHolder.otherConfig = mOtherConfig
                    }
                    otherConfig = mOtherConfig
                }
                // Recording is started or the component called only when the status is -1 or 0;
                // while recording or paused, an intent only updates configs, snackbar state and
                // calling state.
                if (RecordStatus2.getCurrentStatus() == -1 ||
                    RecordStatus2.getCurrentStatus() == 0) {
                    DebugUtil.i(TAG, "onStartCommand updateConfig: $recordConfig, mOtherConfig: $otherConfig, mMuteConfig: $muteConfig")
                    recordProcessController?.registerObserver()
                    if (mOtherConfig.isFromSlideBar()) {
                        // startRecord only queues a message, so the log after it runs before
                        // recording actually begins.
                        startRecord()
                        DebugUtil.i(TAG, "start record from slid bar")
                    }
                    // Applies when isFromBreno() holds or recordFromType is 3, and only if
                    // RecorderAction.hasComponent() is true.
                    if (mOtherConfig.isFromBreno() || mOtherConfig.recordFromType == 3) {
                        DebugUtil.i(TAG, "onStartCommand FromBreno || FromBrenoFront")
                        if (RecorderAction.hasComponent()) {
                            // Dispatches the "Recorder" component's
                            // "sendStartForegroundServiceBroadCast" action. Global interceptors
                            // are collected, merged with the request's own, and tried in order;
                            // the first one that returns true stops the dispatch. Otherwise the
                            // action method is found by reflection and invoked.
                            val builder = StitchRequest.Builder("Recorder", "sendStartForegroundServiceBroadCast")
                            val request = StitchRequest(builder)
                            val componentClass = ClassResolver.findClass(request.componentName)
                            val resultHolder = ResultHolder()
                            val interceptors = ArrayList<Interceptor>()
                            InterceptorChain.addGlobalInterceptors(interceptors)
                            val requestInterceptors = request.interceptors
                            val iterator = InterceptorChain.merge(requestInterceptors, interceptors, requestInterceptors)
                            // 拦截器均未拦截时，反射调用组件的方法
                            var intercepted = false
                            while (iterator.hasNext()) {
                                if (iterator.next().intercept(request, resultHolder)) {
                                    intercepted = true
                                    break
                                }
                            }
                            if (!intercepted) {
                                val method = ReflectHelper.findMethod(componentClass, request.actionName)
                                if (method == null) {
                                    Logger2.logMissingMethod("actionMethod is null ", request.componentName,
                                        ",action = ", request.actionName, "message")
                                } else {
                                    // 非静态方法需要组件实例
                                    val isStatic = (method.modifiers and 8) != 0
                                    var instance: Any? = null
                                    if (!isStatic) {
                                        instance = InstanceProvider.getInstance(request.componentName, componentClass)
                                    }
                                    if (!isStatic && instance == null) {
                                        ErrorLog.logInstanceNull()
                                    } else {
                                        try {
                                            val params = request.params
                                            // Arguments are spread only when the request has
                                            // params. A String result goes into resultHolder,
                                            // which this method does not read afterward.
                                            val result = if (params != null) {
                                                method.invoke(instance, *params)
                                            } else {
                                                method.invoke(instance)
                                            }
                                            if (result is String) {
                                                resultHolder.value = result
                                            }
                                        } catch (e: IllegalAccessException) {
                                            // Reflection failures are logged and not rethrown, so
                                            // onStartCommand still reaches the notification
                                            // update.
                                            ErrorLog.logError("StitchManager", "execute", e)
                                        } catch (e: InvocationTargetException) {
                                            ErrorLog.logError("StitchManager", "execute", e)
                                        } catch (e: Exception) {
                                            ErrorLog.logError("StitchManager", "execute", e)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    val needResultFromBreno = intent.getBooleanExtra(
                        "isNeedResult", false)
                    // Setting isNeedResult requires the full engine and UI controller chain; when
                    // recordController is null the extra has no effect.
                    if (needResultFromBreno) {
                        val controller = recordController
                        if (controller != null) {
                            controller.isNeedResult = true
                        }
                    }
                }
            }
            val fromAction = intent.getBooleanExtra(
                "service_auto_start_record", false)
            if (fromAction) {
                // Auto start needs both read and record audio permission and status -1 or 0. It
                // sits outside the engine check, but startRecord itself does nothing without an
                // engine.
                if (PermissionUtils.hasReadAudioPermission() &&
                    PermissionUtils.hasRecordAudioPermission()) {
                    DebugUtil.i(TAG, "auto start record")
                    val viewRecordState = RecordStatus2.getCurrentStatus()
                    if (viewRecordState == -1 ||
                        viewRecordState == 0) {
                        startRecord()
                    }
                } else {
                    DebugUtil.i(TAG, "not permission to auto start record")
                }
            }
        }
        DebugUtil.i(TAG, "updateNotification service for startCommand")
        // Runs even for a null intent, so every start command refreshes the notification.
        updateNotification()
        // START_NOT_STICKY means the system will not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        DebugUtil.i(TAG, "onTaskRemoved")
        val viewModel = RecorderViewModel.getInstance()
        // True only when none of the six listed surfaces is in the foreground; any visible surface
        // keeps the notification and service state as they are.
        val state = !(viewModel.isRecorderPageForeground() || viewModel.isSmallCardForeground() ||
            viewModel.isMiniAppForeground() || viewModel.isAppCardForeground() ||
            viewModel.isFloatWindowForeground() || viewModel.isPlayPageForeground())
        if (state) {
            //此处不执行清除录音操作
            cancelRecordNotification()
            RecorderStateManager.onServiceEnd("serviceEnd")
        }
        super.onTaskRemoved(rootIntent)
    }

    /**
     * 保存录音 DB 数据
     *
     * @param relativePath 录音文件相对路径
     * @param sampleName 录音文件名称
     */
    fun saveRecordInfo(relativePath: String?, sampleName: String?,
                       isSaveRecord: Boolean?, requestFrom: Int) {
        DebugUtil.d(TAG, "saveRecordInfo")
        // The current markList is passed along so the marks are saved with the record; nothing is
        // saved when the engine is gone.
        if (recordProcessController != null) {
            recordProcessController!!.saveRecordInfo(relativePath, sampleName, markList, isSaveRecord, requestFrom)
        }
    }

    fun startRecord() {
        if (recordProcessController != null) {
            if (recordProcessController!!.handler != null) {
                // Queues message 21 on the "ServiceTime" handler; like pause and resume it returns
                // before anything changes and does nothing without an engine or handler.
                recordProcessController!!.handler!!.sendEmptyMessage(21)
            }
        }
    }

    /**
     * 停止录音并获取录音文件的 uri
     *
     * @return 录音文件 uri
     */
    fun stopRecordAndGetUri(): String? {
        //停止录音
        DebugUtil.v(TAG,
            "stop playsound=" + true + " mResumingFlag:" + false + " mStartTryCount:" + 0)
        // Stops recording directly on the calling thread, then reads the sample file's uri. It
        // returns null when the engine, file holder, sample file or uri is missing.
        if (recordProcessController != null) {
            recordProcessController!!.stopRecord(false)
            // 获取播放地址
            if (recordProcessController!!.recordFileHolder != null) {
                val sampleURI = recordProcessController!!.recordFileHolder!!.sampleFile
                if (sampleURI != null && sampleURI.uri != null) {
                    return sampleURI.uri!!.toString()
                }
            }
        }
        return null
    }

    fun stopService() {
        DebugUtil.i(TAG, "stopService")
        // The notification is updated before stopSelf when hasStartForeground is still false.
        if (!hasStartForeground) {
            DebugUtil.w(TAG, "stopService, hasStartForeground is false")
            updateNotification()
        }
        stopSelf()
    }

    //取消正在录音的通知
    fun cancelRecordNotification() {
        DebugUtil.i(TAG, "cancelRecordNotification 000")
        // Only the engine's recording notification is cancelled; the service keeps running.
        recordProcessController?.cancelRecordNotification()
    }

    /**
     * 服务启动后通知栏显示状态栏
     */
    fun updateNotification() {
        DebugUtil.i(TAG, "updateNotification: $recordProcessController")
        val processController = recordProcessController
        // With no engine nothing happens and hasStartForeground stays unchanged. Otherwise
        // otherConfig is read with !!, the notification work runs only when NotificationAction has
        // a component and the engine has a service, and hasStartForeground is set whether or not a
        // notification was shown.
        if (processController != null) {
            val notificationHolder = processController.notificationHolder
            val service = processController.service
            val isFromOtherApp = processController.otherConfig!!.isFromOtherApp
            if (NotificationAction.hasComponent() && service != null) {
                val page = 3
                if (NotificationAction.hasComponent()) {
                    // Before the new notification is shown, this asks the "Notification" component
                    // to cancel notifications for page 3 through the same interceptor and
                    // reflection path as onStartCommand. Here an Intent result is kept in the
                    // local resultHolder.
                    val builder = StitchRequest.Builder("Notification", "cancelNotificationByPage")
                    builder.args = arrayOf<Any?>(page)
                    val request = StitchRequest(builder)
                    val componentClass = ClassResolver.findClass(request.componentName)
                    val resultHolder = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.addGlobalInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    val iterator = InterceptorChain.merge(requestInterceptors, interceptors, requestInterceptors)
                    // 拦截器均未拦截时，反射调用组件的方法
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if (iterator.next().intercept(request, resultHolder)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        val method = ReflectHelper.findMethod(componentClass, request.actionName)
                        if (method == null) {
                            Logger2.logMissingMethod("actionMethod is null ", request.componentName,
                                ",action = ", request.actionName, "message")
                        } else {
                            // 非静态方法需要组件实例
                            val isStatic = (method.modifiers and 8) != 0
                            var instance: Any? = null
                            if (!isStatic) {
                                instance = InstanceProvider.getInstance(request.componentName, componentClass)
                            }
                            if (!isStatic && instance == null) {
                                ErrorLog.logInstanceNull()
                            } else {
                                try {
                                    val params = request.params
                                    val result = if (params != null) {
                                        method.invoke(instance, *params)
                                    } else {
                                        method.invoke(instance)
                                    }
                                    if (result is Intent) {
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
                }
                val notificationType = NotificationAction.getNotificationType(isFromOtherApp)
                val pageType = 3
                // The model is created once per notification holder, but its LiveData links are
                // rebound on every call so they follow the current service.
                if (notificationHolder.notificationModel == null) {
                    notificationHolder.notificationModel = NotificationModel()
                }
                val model = notificationHolder.notificationModel
                if (model != null) {
                    model.recordTimeLiveData = RecordStatus2.recordTimeLiveData
                    // map builds a new derived LiveData each call, turning RecordStatus2 status
                    // values into notification state flags through ModeFlagMapper.
                    model.stateFlagLiveData = RecordStatus2.statusLiveData.map(ModeFlagMapper)
                    model.isCallingLiveData = service.isCallingLiveData
                    model.markEnabledLiveData = service.markEnabled
                    model.markTimeLiveData = service.correctTimeLiveData
                    // Notifications for recordings started from another app are built so they
                    // cannot jump into this app.
                    model.canJumpIntent = !isFromOtherApp
                    model.recordStatusLiveData = service.recordStatus
                }
                NotificationAction.showNotification(notificationType, pageType, notificationHolder.notificationModel, service)
                // The notification is still posted when the user has turned notifications off;
                // each such call only increments notificationPermissionDeniedCount.
                if (!NotificationManagerCompat.from(service).areNotificationsEnabled()) {
                    notificationPermissionDeniedCount++
                }
                // Action buttons get a receiver only for recordings not started from another app,
                // and only once per holder; onDestroy unregisters it.
                if (isFromOtherApp) {
                    DebugUtil.d("RecordNotificationProcessor",
                        "isFromNotification = true, no need to register receiver.")
                } else if (notificationHolder.actionReceiver == null) {
                    notificationHolder.actionReceiver = NotificationActionReceiver(isFromOtherApp, service)
                    val appContext = BaseApplication.getAppContext()
                    appContext.registerReceiverCompat(notificationHolder.actionReceiver,
                        NotificationAction.getActionFilter(), 4)
                }
            }
            hasStartForeground = true
        }
    }

    /**
     * Shared constants and helpers that edit string sets stored through PrefUtil.
     */
    companion object {
        private const val TAG = "RecorderService"
        // 初始状态
        const val INITIAL_STATE = 0
        private const val STATE_SHOW = 1
        /**
         * Returns false for a null or empty value, a missing set, or a value not in the set.
         * Otherwise it removes the value, writes the same set back and returns true.
         */
        fun removeStringFromPref(value: String?, pref: String): Boolean {
            if (TextUtils.isEmpty(value)) {
                return false
            }
            val context = BaseApplication.getAppContext()
            val stringSet = PrefUtil.getStringSet(context, pref, null)
            if (stringSet != null) {
                if (stringSet.contains(value)) {
                    stringSet.remove(value)
                    PrefUtil.putStringSet(context, pref, stringSet)
                    return true
                }
            }
            return false
        }

        /**
         * Stores the number as its decimal string, creating the set if none is stored. A write
         * happens only when the string is new. Example: 42 adds "42"; adding 42 again writes
         * nothing.
         */
        fun addLongToPrefSet(value: Long, pref: String) {
            val context = BaseApplication.getAppContext()
            var stringSet =
                PrefUtil.getStringSet(context, pref, null)
            if (stringSet == null) {
                stringSet = HashSet()
            }
            val stringValue = value.toString()
            if (!stringSet.contains(stringValue)) {
                stringSet.add(stringValue)
                PrefUtil.putStringSet(context, pref, stringSet)
            }
        }
    }

}
