package app.recorder.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.os.Build
import android.os.Handler
import audio.AudioStateListener
import audio.MicStateListener
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import java.util.concurrent.Executor

/**
 * 音频模式操作器
 * 负责检测和管理音频录音模式
 */
object AudioModeOperator {
    // 常量定义
    private const val TAG = "AudioModeOperator"

    // 状态变量
    private var previousMode = -1
    private var currentMode = -1
    private var isRecording = false
    private var isHeadsetRecording = false

    // 上一次的内置麦克风状态，未知时为 null
    @Volatile
    private var micStateCache: Boolean? = null

    // 系统服务引用
    var audioManager: AudioManager? = null
    var recordingCallback: AudioRecordingConfigListener? = null
    var headsetReceiver: HeadsetPlugReceiver? = null
    private var modeChangedListener: MediaScanCompletedListener? = null
    private var mainHandler: Handler? = null

    /** Handler of the "AudioModeChange" thread the recording callback runs on. */
    var handler: Handler? = null

    /** The engine of the running recording, paused when a call starts. */
    var recordEngine: RecordEngine? = null

    /** The recording was paused by a call and resumes when the call ends. */
    @Volatile
    var isAudioModeChangePause = false

    val isNeedResume: Boolean
        get() = isAudioModeChangePause

    /** The phone is in a call or a VoIP communication. */
    val isInCall: Boolean
        get() {
            val mode = audioManager?.mode
            return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
        }

    /** The built-in mic state last computed, null while unknown. */
    var isPhoneMic: Boolean?
        get() = micStateCache
        set(value) {
            micStateCache = value
        }

    /** Same as [micStateListener]. */
    var modeChangeListener: MicStateListener?
        get() = micStateListener
        set(value) {
            micStateListener = value
        }
    private var isDeviceChangeHandled = false

    // 状态回调
    var stateListener: AudioStateListener? = null
    var micStateListener: MicStateListener? = null

    // 初始化
    init {
        // Null if the service is unavailable; every later use goes through ?., so those calls
        // become no-ops.
        audioManager = BaseApplication.getAppContext()
            .getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * 处理录音配置变化
     * 根据系统返回的录音配置，判断当前录音模式
     */
    @JvmStatic
    fun handleRecordingConfigChange(configs: MutableList<AudioRecordingConfiguration>?) {
        // The wired headset state only matters when no recording configuration is active.
        var isHeadsetOn = audioManager?.isWiredHeadsetOn ?: false
        // 配置为空时才以耳机状态决定默认值，有活跃配置时不考虑耳机
        val isMic = hasInternalMicRecording(configs, !isHeadsetOn)
        DebugUtil.i(
            TAG,
            "handleRecordingConfigChange,isMic=$isMic, isHeadsetOn=$isHeadsetOn},oldValue=$micStateCache"
        )
        // Listeners hear only real changes: cached true and new true stays silent. After release
        // the cache is null, so the next result always notifies.
        if (isMic != micStateCache) {
            micStateCache = isMic
            micStateListener?.onMicStateChanged(micStateCache == true)
        }
    }

    /**
     * Starts following the audio mode, so a call pauses the recording.
     */
    @JvmStatic
    fun initialize() {
        addModeChangedListener()
    }

    /**
     * A call began: the recording pauses and is marked for resuming. The call ended: a recording
     * paused by the call resumes.
     */
    @JvmStatic
    fun onModeChanged(mode: Int) {
        DebugUtil.i(TAG, "onModeChanged mode=$mode")
        stateListener?.onAudioModeChanged(mode)
        val engine = recordEngine ?: return
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
            if (RecordStatus2.getCurrentStatus() == RecordStatus2.RECORDING) {
                isAudioModeChangePause = true
                engine.handler?.sendEmptyMessage(22)
                engine.service?.isCallingLiveData?.postValue(true)
            }
        } else if (mode == AudioManager.MODE_NORMAL) {
            engine.service?.isCallingLiveData?.postValue(false)
            if (isAudioModeChangePause && RecordStatus2.getCurrentStatus() == RecordStatus2.PAUSED) {
                engine.handler?.sendEmptyMessage(23)
            }
            isAudioModeChangePause = false
        }
    }

    /** Recording is possible unless a call is on; [showToast] tells the user why not. */
    @JvmStatic
    fun checkModeCanRecord(showToast: Boolean): Boolean = checkNotInCall(showToast)

    /** Whether the built-in mic takes part in [configs]; [emptyIfReturn] when there are none. */
    @JvmStatic
    fun checkPhoneMic(configs: MutableList<AudioRecordingConfiguration>?, emptyIfReturn: Boolean): Boolean =
        hasInternalMicRecording(configs, emptyIfReturn)

    /**
     * 检查不在通话中
     * 如果正在通话，根据参数决定是否显示提示
     */
    @JvmStatic
    fun checkNotInCall(showWarning: Boolean): Boolean {
        // A null audioManager gives a null mode, which counts as not in a call.
        val audioMode = audioManager?.mode
        if (audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_IN_COMMUNICATION) {
            if (showWarning) {
                ToastManager.showShortToast(
                    BaseApplication.getAppContext(),
                    R.string.in_call_not_record
                )
            }
            return false
        }
        return true
    }

    /**
     * 添加模式变化监听器
     * 监听系统音频模式的变化
     */
    @SuppressLint("NewApi")
    fun addModeChangedListener() {
        // addOnModeChangedListener exists only from Android S.
        if (!BaseUtil.isAndroidSOrLater()) {
            return
        }

        // 检查监听器是否已经设置，防止重复添加
        if (modeChangedListener != null) {
            DebugUtil.w(TAG, "audioManagerModeChange return by listener not null")
            return
        }

        // 添加模式变化监听器
        val executor: Executor = BaseApplication.getAppContext().mainExecutor
        // The same MediaScanCompletedListener instance is stored so release can remove exactly
        // what was added.
        modeChangedListener = MediaScanCompletedListener
        audioManager?.addOnModeChangedListener(executor, MediaScanCompletedListener)
    }

    /**
     * 检查是否有内置录音
     * 判断当前录音配置中是否包含内置麦克风
     */
    private fun hasInternalMicRecording(
        configs: MutableList<AudioRecordingConfiguration>?,
        emptyIfReturn: Boolean
    ): Boolean {
        // Null or empty configs return the caller's default, which is true only when no wired
        // headset is on.
        if (configs == null || configs.isEmpty()) {
            DebugUtil.w(TAG, "recordingConfig is empty ,defaultWhenEmpty=$emptyIfReturn")
            return emptyIfReturn
        }
        // 检查是否有内置麦克风录音
        for (i in configs.indices) {
            val recordingConfig = configs[i]
            val audioDevice = recordingConfig.audioDevice
            if (audioDevice != null && audioDevice.type == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                return true
            }
        }
        return false
    }

    /**
     * 释放资源
     * 清理所有注册的监听器和状态
     */
    fun release() {
        // 清除状态监听
        stateListener = null

        // 移除系统监听器
        recordingCallback?.let {
            audioManager?.unregisterAudioRecordingCallback(it)
        }

        // Same API level gate as addModeChangedListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            modeChangedListener?.let {
                audioManager?.removeOnModeChangedListener(it)
            }
        }

        // 注销广播接收器
        headsetReceiver?.let {
            // unregisterReceiver throws if the receiver was never registered, so headsetReceiver
            // must only hold a registered receiver.
            BaseApplication.getAppContext().unregisterReceiver(it)
        }

        // 重置状态
        headsetReceiver = null
        recordingCallback = null
        modeChangedListener = null
        micStateListener = null
        isRecording = false
        isHeadsetRecording = false
        previousMode = -1
        currentMode = -1
        isDeviceChangeHandled = false
        // audioManager is kept, because it is obtained only once in init.
        micStateCache = null
    }
}
