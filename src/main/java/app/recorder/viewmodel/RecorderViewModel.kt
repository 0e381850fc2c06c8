/*
 * Keeps one process-wide view model that links recording pages to the recording service. It
 * reaches the service through a soft reference that the service sets and clears, so every query
 * falls back to a default while no service is held. Service and engine callbacks update the shared
 * save status in RecorderViewModelBridge and in the service's LiveData. They then fan out to
 * weakly held listeners on the main thread. Pages report themselves through setPageForeground, and
 * startRecording only goes ahead while the bridge status is -1.
 */
package app.recorder.viewmodel

import android.app.RecoverableSecurityException
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import recorder.bridge.RecorderViewModelBridge
import callback.RecordEventCallback
import callback.RecordStateCallback
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.title
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.AudioNameUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.recorderservice.RecorderService
import app.recording.RecordServiceListener
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class RecorderViewModel : ViewModel(), RecordStateCallback, RecordEventCallback, RecordEngine.RecordEngineListener {

    /**
     * Soft, so the service object can still be collected; after that, service returns null and the
     * queries give their defaults.
     */
    var serviceRef: SoftReference<RecorderService>? = null

    /**
     * Weak references let a listener be collected without calling removeListener. Cleared entries
     * are skipped when notifying and dropped on the next removeListener call.
     */
    private val listeners: MutableList<WeakReference<RecordServiceListener>>

    var active : Boolean

    private val mainHandler = Handler(Looper.getMainLooper())

    var lastMode : Int? = null

    /**
     * Computed on first use and then cached for the life of this instance.
     */
    private val directionalSupport by lazy {
        RecordModeUtil.isSupportDirectionalRecording(BaseApplication.getAppContext())
    }

    /**
     * The recording runs for another app (Breeno, a card ...), which shows its own state, so the
     * status bar leaves it alone.
     */
    val isRecordingActive: Boolean
        get() = isFromOtherApp()

    fun isRecordingStarted(): Boolean = service?.otherConfig?.hasStarted() ?: false

    fun isStatusSaving(): Boolean = service?.otherConfig?.status == 5

    /**
     * Returns true when no service is held, or when less than 700 ms have been recorded. For
     * example, 500 ms gives true and startRecording returns without saving.
     */
    fun isQuickRecord(): Boolean {
        if (!isServiceBound()) {
            DebugUtil.i(TAG, "isQuickRecord, mRecorderService = null, return")
            return true
        }
        if (recordTime < 700L) {
            DebugUtil.i(TAG, "isQuickRecord, mRecorderService.getTime() < QUICK_CLICK_INTERVAL, return")
            return true
        }
        return false
    }

    override fun onRecordCallConnected() {
        DebugUtil.i(TAG, "onRecordCallConnected")
        notifyListeners(false) {
            it.onRecordCallConnected()
        }
    }

    override fun onRecordStatusChange(status: Int) {
        DebugUtil.i(TAG, "onRecordStatusChange = $status")
        notifyListeners(false) {
            it.onRecordStatusChange(status)
        }
    }

    fun notifyMarkDataChanged(action: Int, index: Int) = notifyListeners(false) { it.onMarkDataChange(action, index) }

    /**
     * The guards run in order: the bridge status must still be -1, the recording must not be
     * quick, and a service must be held. Any failed guard returns silently.
     */
    fun startRecording(recordName: String?, path: String?, ext : Int, directRecord : Boolean) {
        val state = RecorderViewModelBridge.lastStatus
        if(state != -1) return

        if (isQuickRecord()) {
            return
        }
        val currentService = service ?: return

        // Stored before the save so recordStatusBeforeSaving can report it. When it is 1, the
        // service gets a pause message before saveRecordInfo.
        val currentStatus = RecordStatus2.getCurrentStatus()
        lastMode = currentStatus
        if(currentStatus == 1) {
            currentService.pauseRecordingMessage()
        }

        // A null path becomes an empty string, and a null name is generated as a new name.
        currentService.saveRecordInfo(
            path ?: "", recordName ?: resolveRecordName(true), directRecord, ext
        )
    }

    val recordTime: Long
        get() = service?.recordController?.timeInfo?.elapsedMillis ?: 0L

    /**
     * The name is stored on the service even when it is null, but listeners hear about it only
     * when it is non-null.
     */
    fun setRecordName(recordName: String?) {
        service?.relativePath = recordName
        if (recordName != null) {
            DebugUtil.i(TAG, "setRecordName")
            notifyListeners(false, RecordNameSetCallback(recordName))
        }
    }

    /**
     * While the LiveData reports recording, a direct-recording name is built. Otherwise the
     * service's sample file name wins. With no sample name, a new save name is generated only when
     * isNewName is true. Every missing case ends as an empty string.
     */
    fun resolveRecordName(isNewName: Boolean): String {
        if (service?.isRecordingLiveData?.value == true) {
            return AudioNameUtils.genDirectRecordingName(service?.fileExtension)
        }
        return (service?.getSampleFileName()) ?: run {
            if (isNewName) {
                service?.let {
                    AudioNameUtils.genSaveFileName(
                        it.recordMode,
                        it.fileExtension,
                        true
                    )
                }
            } else {
                null
            }
        } ?: ""
    }

    fun getSampleUri(): Uri? {
        val currentService = service ?: return null
        val uri = currentService.recordProcessController?.recordFileHolder?.sampleFile?.uri
        if (uri != null) {
            DebugUtil.i("RecorderService", "getSampleUri $uri")
            return uri
        }
        DebugUtil.e("RecorderService", "getSampleUri null")
        return null
    }

    override fun onRecordSaved(fileName: String?, code : Int) {
        // Cancels the delayed onSaveFileStateChange(1) posted by onRecordStart, so it cannot
        // arrive after the saved state.
        mainHandler.removeCallbacksAndMessages(1)
        RecorderViewModelBridge.lastStatus = 2
        service?.recordStatus?.postValueSafe(2)
        notifyListeners(false){
            it.onSaveFileStateChange(2, fileName ?: "")
        }
        // The toast shows only for code 5 and a non-empty name; other codes still update the
        // status and listeners.
        if (code == 5 && !TextUtils.isEmpty(fileName)) {
            val context = BaseApplication.getAppContext()
            ToastManager.showShortToast(context, context.getString(R.string.recorder_saved, fileName?.title()))
        }
    }

    override fun onRecordStart(file : String?) {
        // The status is set to 0 first. The follow-up state 1 reaches listeners one second later
        // unless a save result cancels it.
        RecorderViewModelBridge.lastStatus = 0
        service?.recordStatus?.postValueSafe(0)
        notifyListeners(false) {
            it.onSaveFileStateChange(0, file ?: "")
        }
        // Posted with token 1 so that a save result can cancel it (the token is an Object; an
        // Int would pick Handler's hidden message-code overload, which the token never matches).
        mainHandler.postDelayed({
            notifyListeners(false) {
                it.onSaveFileStateChange(1, file ?: "")
            }
        }, 1 as Any, 1000L)
    }

    override fun onRecordPause() {
        service?.refreshMarkEnabled()
        notifyListeners(false) {
            it.onWaveStateChange(1)
        }
    }

    override fun onRecordStop() {
        notifyListeners(false) {
            it.onWaveStateChange(0)
        }
        service?.refreshMarkEnabled()
    }

    override fun onRecordResume(){
        notifyListeners(false) {
            it.onWaveStateChange(2)
        }
    }

    override fun onSaveFailed(fileName: String?, e: RecoverableSecurityException?) {
        // Removes the pending state-1 post in the same way as onRecordSaved, before reporting
        // state 3 together with the security exception.
        mainHandler.removeCallbacksAndMessages(1)
        RecorderViewModelBridge.lastStatus = 3
        service?.recordStatus?.postValueSafe(3)
        notifyListeners(false) {
            it.onSaveFileStateChange(3, fileName ?: "", e)
        }
    }

    fun isRecordingLive(): Boolean = service?.isRecordingLiveData?.value ?: false

    val isPausedState: Boolean
        get() = service?.otherConfig?.status == 4

    fun isCompletedState(): Boolean = service?.otherConfig?.isCompleted ?: false

    fun isRecoveringState(): Boolean = service?.otherConfig?.status == 6

    fun isDirectionalRecordingSupported(): Boolean = directionalSupport

    /**
     * Duplicates are detected by comparing the listener with each live reference. If a service is
     * held, the listener is told at once that it is ready. It also gets the current bridge status
     * when that status is 0 or 1, so a late page catches up.
     */
    fun addListener(listener: RecordServiceListener) {
        if(!listeners.any { it.get() == listener }) {
            listeners.add(WeakReference(listener))
        }
        if(isServiceBound()) {
            listener.onReadyService()
            val state = RecorderViewModelBridge.lastStatus
            if(state == 0 ||
                state == 1) {
                listener.onSaveFileStateChange(state)
            }
        }
    }

    fun removeListener(l: RecordServiceListener){
        // Also prunes references whose listener has been collected.
        listeners.removeIf { it.get() == null || it.get() == l }
    }

    /**
     * Returns a new empty list while no service is held.
     */
    val markDataList : List<MarkDataBean>
        get() = service?.markList ?: mutableListOf()

    /**
     * When always is false and the caller is on the main thread, listeners run synchronously. In
     * every other case the whole loop is posted to the main thread, so listeners always run there.
     * The list is copy-on-write, so a listener can add or remove listeners during the loop without
     * breaking it.
     */
    fun notifyListeners(always: Boolean, processor : (RecordServiceListener) -> Unit) {
        DebugUtil.i(TAG, "forEach listeners : ${listeners.size}")
        if(!always && Looper.getMainLooper() == Looper.myLooper()) {
            listeners.forEach {
                it.get()?.let { item -> processor.invoke(item)}
            }
        } else {
            mainHandler.post {
                listeners.forEach {
                    it.get()?.let { item ->
                        processor.invoke(item)
                    }
                }
            }
        }
    }

    /**
     * Every query goes through here, so each call may see null if the soft reference has been
     * cleared.
     */
    val service: RecorderService?
        get() = serviceRef?.get()

    val recorderService: RecorderService?
        get() = service

    /** The service sets itself here when created and clears it when destroyed. */
    var serviceReference: SoftReference<RecorderService>?
        get() = serviceRef
        set(value) {
            serviceRef = value
        }

    fun isServiceBound(): Boolean = service != null

    fun isServiceInit(): Boolean = isServiceBound()

    /** The next service start comes from another app (set before the start intent is sent). */
    @Volatile
    var startFromOtherApp: Boolean = false

    /** The service's record state LiveData still need their first values. */
    val needInitRecordState = MutableLiveData(true)

    /** The status seen when the last save began (recording or paused). */
    val recordStatusBeforeSaving: Int?
        get() = lastMode

    /**
     * A synchronized set, because pages may report from several threads. Reporting the same page
     * twice leaves a single entry, and one removal clears it.
     */
    private val foregroundPages: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    /** A page showing the recording ([PAGE_RECORDER], [PAGE_MINI_APP] ...) came to or left the foreground. */
    fun setPageForeground(page: String, foreground: Boolean) {
        if (foreground) foregroundPages.add(page) else foregroundPages.remove(page)
    }

    fun isRecorderPageForeground(): Boolean = foregroundPages.contains(PAGE_RECORDER)
    fun isSmallCardForeground(): Boolean = foregroundPages.contains(PAGE_SMALL_CARD)
    fun isMiniAppForeground(): Boolean = foregroundPages.contains(PAGE_MINI_APP)
    fun isAppCardForeground(): Boolean = foregroundPages.contains(PAGE_APP_CARD)
    fun isFloatWindowForeground(): Boolean = foregroundPages.contains(PAGE_FLOAT_WINDOW)
    fun isPlayPageForeground(): Boolean = foregroundPages.contains(PAGE_PLAY)

    /**
     * Before a service exists, this falls back to the flag set ahead of the start intent.
     */
    fun isFromOtherApp(): Boolean = service?.otherConfig?.isFromOtherApp ?: startFromOtherApp
    fun isFromSlidBar(): Boolean = service?.otherConfig?.isFromSlideBar() ?: false
    fun isFromBreno(): Boolean = service?.otherConfig?.isFromBreno() ?: false
    fun isFromAppCard(): Boolean = service?.otherConfig?.isFromAppCard() ?: false
    fun isFromSmallCard(): Boolean = service?.otherConfig?.isFromSmallCard() ?: false
    fun isFromMiniApp(): Boolean = service?.otherConfig?.isFromMiniApp() ?: false

    /** The mic state is followed through recording callbacks, which need Android Q. */
    fun isSupportAudioSourceType(): Boolean = BaseUtil.isAndroidQOrLater()

    fun isRecorderRunning(): Boolean = RecordStatus2.isAlreadyRecording()

    /**
     * Like markDataList, this gives a fresh empty list while no service is held.
     */
    fun getMarkData(): MutableList<MarkDataBean> = service?.markList ?: mutableListOf()

    /** The default name of the recording without its suffix. */
    fun getSampleDisplayName(isNewName: Boolean): String? =
        resolveRecordName(isNewName).takeIf { it.isNotEmpty() }?.substringBeforeLast('.')

    /**
     * The elapsed time read from the service, or 0 without one.
     */
    fun getAmplitudeCurrentTime(): Long = recordTime

    /**
     * Saves the recording as [fileName] under [recordUri] (a relative path); [saveType] is the
     * request code the save result carries. [needDelRecordingFile] false keeps the recording as
     * it is without the save.
     */
    fun saveRecordInfo(fileName: String?, recordUri: String?, saveType: Int, needDelRecordingFile: Boolean) =
        startRecording(fileName, recordUri, saveType, needDelRecordingFile)

    /** Runs [processor] for every listener, see [notifyListeners]. */
    fun notifyServiceListeners(always: Boolean, processor: (RecordServiceListener) -> Unit) =
        notifyListeners(always, processor)

    override fun onMarkChanged(action: Int, index: Int) = notifyMarkDataChanged(action, index)

    /** Each new sample moves the wave and the time: listeners refresh (state 2, recording). */
    override fun onAmplitudeChanged(amplitude: Int, time: Long) = notifyListeners(false) { it.onWaveStateChange(2) }

    fun onMarkDataChange(action: Int, index: Int) = notifyMarkDataChanged(action, index)

    companion object {
        private const val TAG = "RecorderViewModel"

        // The instance lives in its own ViewModelStore, which is tied to no activity, so the same
        // object serves every caller. Nothing here clears that store.
        private val viewModel : Lazy<RecorderViewModel> = lazy {
            val application = BaseApplication.getApplication()
            val viewModelStore = ViewModelStore()
            ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application), CreationExtras.Empty)[RecorderViewModel::class.java]
        }

        const val PAGE_RECORDER = "recorder"
        const val PAGE_SMALL_CARD = "smallCard"
        const val PAGE_MINI_APP = "miniApp"
        const val PAGE_APP_CARD = "appCard"
        const val PAGE_FLOAT_WINDOW = "floatWindow"
        const val PAGE_PLAY = "play"

        // All three accessors read the same lazy value, so they return the same object.
        @JvmStatic
        fun getInstance(): RecorderViewModel =
            viewModel.value

        /** Same as getInstance(); renamed on the JVM so the two don't clash. */
        val instance: RecorderViewModel
            @JvmName("instanceValue")
            get() = viewModel.value

        /** Where mark changes are announced to the listeners. */
        @JvmStatic
        fun getListenerDispatcher(): RecorderViewModel = viewModel.value
    }

    init {
        // Assigned here because the declaration has no initializer. This block runs after the
        // property initializers above it, and before any callback can reach notifyListeners.
        listeners = CopyOnWriteArrayList()
        active = false
    }
}
