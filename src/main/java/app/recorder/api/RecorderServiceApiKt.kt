/*
 * Exposes recorder operations as top-level functions, most tagged with a @Command name, that reach
 * the recorder through the singleton RecorderViewModel.instance and its recorderService. Reads
 * fall back to null, 0, false or an empty list whenever the service or a link in the controller
 * chain is absent, so callers can query before the service is up. Mark edits change the mark
 * manager's list, notify the listener dispatcher with an operation code and log a user action
 * carrying the record mode; adds and removals also repost markEnabled from canAddMark. The status
 * bar functions drive the seedling card, fluid card and old status bar controllers together.
 */
@file:JvmName("RecorderServiceApiKt")

package app.recorder.api

import annotation.Command
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import app.action.SeedlingAction
import app.rentezo.FluidCardStatusBar
import app.rentezo.ForegroundChangeAction
import app.rentezo.OldStatusBarController
import app.rentezo.RecordStatusBarUpdater
import app.rentezo.SeedlingStatusBar
import app.mark.DraviRiaRepository
import app.recorder.viewmodel.AudioModeOperator
import app.recorder.viewmodel.RecordStatus2
import app.recorder.viewmodel.RecorderViewModel
import app.recording.RecordServiceListener
import app.save.SaveFileStateHolder
import com.renlano.base.BaseApplication
import com.renlano.base.ext.getBooleanValue
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.StorageUtil
import com.renlano.common.buryingpoint.RecorderUserAction
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.AudioNameUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.recorderservice.RecorderService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Returns the path of the file held by recordController.recorder, not activeRecorder as
 * getFileBeingRecorded uses. It returns null silently when no service is bound, but logs an error
 * when the service exists and some link down to the file is missing.
 */
@Command("getRecordFilePath")
fun getRecordFilePath(): String? {
    val service = RecorderViewModel.instance.recorderService ?: return null
    val file = service.recordController?.recorder?.recordFileInfo?.file
    if (file != null) {
        DebugUtil.i("RecorderService", "getRecordFilePath $file")
        return file.path
    }
    DebugUtil.e("RecorderService", "getFilePath null")
    return null
}

@Command("setDoMultiDraviRiaLoading")
fun setDoMultiDraviRiaLoading(isLoading: Boolean) {
    RecorderViewModel.instance.recorderService?.isDoMultiDraviRiaLoading = isLoading
}

/**
 * Ties markEnabled to another LiveData. The value the source delivers is ignored; each emission
 * only triggers a fresh post of service.canAddMark, so the flag is recomputed whenever that source
 * changes. Nothing happens when no service is bound.
 */
@Command("addSourceForNotificationBtnDisabled")
fun addSourceForNotificationBtnDisabled(liveData: LiveData<Boolean>) {
    val service = RecorderViewModel.instance.recorderService ?: return
    DebugUtil.d("RecorderService", "addSourceForNotificationBtnDisabled")
    service.markEnabled.addSource(liveData) {
        service.markEnabled.postValueSafe(service.canAddMark)
    }
}

@Command("getMarkEnabledLiveData")
fun getMarkEnabledLiveData(): LiveData<Boolean>? = RecorderViewModel.instance.recorderService?.markEnabled

/**
 * Falls back to an empty list rather than null when there is no collector, so callers can iterate
 * without checks.
 */
@Command("getAmplitudeList")
fun getAmplitudeList(): List<Int> =
    RecorderViewModel.instance.recorderService?.recordController?.amplitudeCollector?.getAmplitudeList()
        ?: emptyList()

/**
 * Uses >=, so exactly 50 marks already counts: 49 gives false, 50 gives true.
 */
@Command("checkMarkDataMoreThanMax")
fun checkMarkDataMoreThanMax(): Boolean =
    RecorderViewModel.instance.getMarkData().size >= 50

@Command("getMaxAmplitude")
fun getMaxAmplitude(): Int {
    val controller = RecorderViewModel.instance.recorderService?.recordController
    // An active recorder must exist for a non-zero result, but the amplitude is then read from
    // controller.recorder rather than from activeRecorder.
    if (controller?.activeRecorder != null) {
        return controller.recorder.getMaxAmplitude()
    }
    return 0
}

/**
 * Turns each MarkMetaData into a default picture mark, merges the marks into the time-sorted list,
 * and returns how many positions were found for them. It returns -1 when the service or mark
 * manager is missing, and 0 when the player callback or the list value is null, since nothing is
 * added then.
 */
@Command("addMultiDraviRia")
fun addMultiDraviRia(multiPictureData: ArrayList<MarkMetaData>): Int {
    val service = RecorderViewModel.instance.recorderService ?: return -1
    val markManager = service.markManager ?: return -1
    val indexList = ArrayList<Int>()
    if (markManager.playerHelperCallback != null && markManager.markDataList.value != null) {
        // A null keyId becomes empty, which later skips persistence while the marks stay in
        // memory.
        val keyId = markManager.playerHelperCallback?.keyId ?: ""
        val addedMarks = ArrayList<MarkDataBean>()
        for (data in multiPictureData) {
            val bean = MarkDataBean(data.currentTimeMillis, 2)
            bean.isDefault = true
            // Each picture mark takes its own number from markNoGenerator, in input order.
            bean.defaultNo = markManager.markNoGenerator.nextNo()
            bean.pictureFilePath = data.imagePath
            bean.pictureWith = data.width
            bean.pictureHeight = data.height
            markManager.markDataList.value?.add(bean)
            addedMarks.add(bean)
        }
        // Sorting must come before the index lookup, so the indices reported are positions in the
        // sorted list. Example: times [1000, 5000] plus a new 3000 gives index 1.
        markManager.markDataList.value?.sortBy { it.timeInMills }
        for (bean in addedMarks) {
            try {
                // indexOf returns -1 rather than throwing when a bean is absent, so -1 can land in
                // indexList. The catch keeps one failed lookup, such as a null list value after
                // the earlier check, from stopping the rest.
                indexList.add(markManager.markDataList.value!!.indexOf(bean))
            } catch (e: Exception) {
                DebugUtil.e(markManager.logTag, "addMultiDraviRia Error! " + e.message)
            }
        }
        // Persists only when a key exists. The write runs on Dispatchers.IO in the mark manager's
        // scope, so the function returns before it finishes.
        if (!TextUtils.isEmpty(keyId)) {
            // persist the new picture marks off the main thread
            markManager.scope.launch(Dispatchers.IO) {
                DraviRiaRepository.addPictureMarks(keyId, addedMarks)
            }
        }
    } else {
        DebugUtil.i(markManager.logTag, "playerHelperCallback is null")
    }
    if (indexList.isNotEmpty()) {
        service.markEnabled.postValueSafe(service.canAddMark)
        // This is the sorted position of the last bean in input order, not the largest index.
        // Example: adding times [5000, 1000] to an empty list gives indices [1, 0], so 0 is
        // reported.
        val lastIndex = indexList[indexList.size - 1]
        RecorderViewModel.getListenerDispatcher().onMarkDataChange(1, lastIndex)
        val map = HashMap<String, String>()
        // Devices without multi-mode support report "-1" instead of the actual record mode.
        if (RecordModeUtil.isSupportMultiRecordMode(service)) {
            map["mode"] = service.recordMode.toString()
        } else {
            map["mode"] = "-1"
        }
        RecorderUserAction.addCommonUserAction(service, 2000702, 200070009, map, false)
    }
    return indexList.size
}

@Command("getRecordType")
fun getRecordType(): Int = RecorderViewModel.instance.recorderService?.recordMode ?: 0

@Command("getRecordModeName")
fun getRecordModeName(): String {
    // Passes -1 as the mode when no service is bound, so AudioNameUtils decides the name for that
    // case.
    val recordModeName = AudioNameUtils.getRecordModeName(RecorderViewModel.instance.recorderService?.recordMode ?: -1)
    return recordModeName
}

@Command("getRecordStatusBeforeSaving")
fun getRecordStatusBeforeSaving(): Int? = RecorderViewModel.instance.recordStatusBeforeSaving

@Command("getLatestAmplitude")
fun getLatestAmplitude(): Int {
    val collector = RecorderViewModel.instance.recorderService?.recordController?.amplitudeCollector ?: return 0
    // Locks the collector object itself, so this read is ordered with any other code that
    // synchronizes on the same collector.
    synchronized(collector) {
        return collector.latestAmplitude
    }
}

/**
 * True as soon as a collector object exists, whether or not it has collected any samples.
 */
@Command("hasInitAmplitude")
fun hasInitAmplitude(): Boolean =
    RecorderViewModel.instance.recorderService?.recordController?.amplitudeCollector != null

@Command("getSuffix")
fun getSuffix(): String? = RecorderViewModel.instance.recorderService?.fileExtension

@Command("getRelativePath")
fun getRelativePath(): String? = RecorderViewModel.instance.recorderService?.getRelativePath()

/**
 * Reads through activeRecorder, so it is null whenever no recorder is active, unlike
 * getRecordFilePath.
 */
@Command("getFileBeingRecorded")
fun getFileBeingRecorded(): String? = RecorderViewModel.instance.recorderService?.recordController?.activeRecorder?.recordFileInfo?.file?.path

@Command("addListener")
fun addListener(listener: RecordServiceListener) = RecorderViewModel.instance.addListener(listener)

@Command("addMark")
fun addMark(markMetaData: MarkMetaData) {
    RecorderViewModel.instance.recorderService?.addMark(false, markMetaData)
}

@Command("checkModeCanRecord")
fun checkModeCanRecord(showToast: Boolean): Boolean =
    AudioModeOperator.checkModeCanRecord(showToast)

/**
 * Compares free storage against a fixed byte threshold; exactly equal space still passes.
 */
@Command("checkDistBeforeStartRecord")
fun checkDistBeforeStartRecord(): Boolean {
    val context = BaseApplication.getAppContext()
    return StorageUtil.getAvailableSpace(context) >= 31457280L
}

@Command("cancel")
fun cancel() {
    // sendEmptyMessage only enqueues message 26 on the process controller's handler, so
    // cancellation runs later on that handler's thread, not before this returns.
    RecorderViewModel.instance.recorderService?.recordProcessController?.handler?.sendEmptyMessage(26)
}

@Command("cancelRecordNotification")
fun cancelRecordNotification() {
    RecorderViewModel.instance.recorderService?.cancelRecordNotification()
}

@Command("getCurrentStatus")
fun getCurrentStatus(): Int = RecordStatus2.getCurrentStatus()

@Command("getLastMarkTime")
fun getLastMarkTime(): Long = RecorderViewModel.instance.recorderService?.correctTimeLiveData?.value ?: 0L

@Command("getLastStatus")
fun getLastStatus(): Int = RecordStatus2.lastStatus

@Command("getMarkData")
fun getMarkData(): MutableList<MarkDataBean> = RecorderViewModel.instance.getMarkData()

@Command("getDefaultDisplayName")
fun getSampleDisplayName(isFav: Boolean): String? =
    RecorderViewModel.instance.getSampleDisplayName(isFav)

@Command("getSampleUri")
fun getSampleUri(): Uri? = RecorderViewModel.instance.getSampleUri()

@Command("getAmplitudeCurrentTime")
fun getAmplitudeCurrentTime(): Long = RecorderViewModel.instance.getAmplitudeCurrentTime()

@Command("hasInitRecorderService")
fun hasInitRecorderService(): Boolean = RecorderViewModel.instance.isServiceInit()

@Command("isAlreadyRecording")
fun isAlreadyRecording(): Boolean = RecordStatus2.isAlreadyRecording()

@Command("isAudioModeChangePause")
fun isAudioModeChangePause(): Boolean = AudioModeOperator.isAudioModeChangePause

@Command("isFromAppCard")
fun isFromAppCard(): Boolean = RecorderViewModel.instance.isFromAppCard()

@Command("isFromBreno")
fun isFromBreno(): Boolean = RecorderViewModel.instance.isFromBreno()

@Command("isFromMiniApp")
fun isFromMiniApp(): Boolean = RecorderViewModel.instance.isFromMiniApp()

@Command("isFromOtherApp")
fun isFromOtherApp(): Boolean = RecorderViewModel.instance.isFromOtherApp()

@Command("isFromSlidBar")
fun isFromSlidBar(): Boolean = RecorderViewModel.instance.isFromSlidBar()

@Command("isFromSmallCard")
fun isFromSmallCard(): Boolean = RecorderViewModel.instance.isFromSmallCard()

/**
 * Combines five launch sources with OR; isFromOtherApp is not among them, as that flag is set
 * separately in startRecorderService.
 */
@Command("isStartServiceFromOtherApp")
fun isStartServiceFromOtherApp(): Boolean {
    val viewModel = RecorderViewModel.instance
    return viewModel.isFromSlidBar() || viewModel.isFromBreno() || viewModel.isFromAppCard() ||
        viewModel.isFromSmallCard() || viewModel.isFromMiniApp()
}

@Command("pause")
fun pause() {
    RecorderViewModel.instance.recorderService?.pauseRecordingMessage()
}

@Command("removeListener")
fun removeListener(listener: RecordServiceListener) =
    RecorderViewModel.instance.removeListener(listener)

@Command("resetNeedShowNotificationPermissionDeniedSnackBar")
fun resetNeedShowNotificationPermissionDeniedSnackBar() {
    RecorderViewModel.instance.recorderService?.notificationPermissionDeniedCount = 0
}

@Command("resume")
fun resume() {
    RecorderViewModel.instance.recorderService?.resumeRecordingMessage()
}

@Command("start")
fun start() {
    RecorderViewModel.instance.recorderService?.startRecord()
}

@Command("startRecorderService")
fun startRecorderService(op: (Intent) -> Unit) {
    val intent = Intent(BaseApplication.getAppContext(), RecorderService::class.java)
    op(intent)
    RecorderViewModel.instance.startFromOtherApp = intent.getBooleanValue("isFromOtherApp", false)
    BaseApplication.getAppContext().startForegroundService(intent)
}

fun isRecorderRunning(): Boolean = RecorderViewModel.instance.isRecorderRunning()

/**
 * Returns the URI string produced by the service, or null when none is bound.
 */
@Command("stop")
fun stop(): String? = RecorderViewModel.instance.recorderService?.stopRecordAndGetUri()

@Command("stopService")
fun stopService() {
    RecorderViewModel.instance.recorderService?.stopService()
}

@Command("switchRecorderStatus")
fun switchRecorderStatus(source: String) {
    val viewModel = RecorderViewModel.instance
    if (viewModel.isServiceInit()) {
        if (RecordStatus2.getCurrentStatus() != 1 || !viewModel.isQuickRecord()) {
            if (SaveFileStateHolder.saveFileState != -1) {
                DebugUtil.w(
                    "RecorderViewModel",
                    "switchRecorderStatus, \u6b63\u5728\u4fdd\u5b58\u6587\u4ef6\u4e2d\uff0c\u65e0\u6cd5\u5207\u6362\u5f55\u5236\u72b6\u6001; currentStatus = " +
                        RecordStatus2.getCurrentStatus() + ", saveFileState = " + SaveFileStateHolder.saveFileState
                )
            } else {
                viewModel.recorderService?.handleRecordClick(source)
            }
        }
    } else {
        DebugUtil.i("RecorderViewModel", "recorderService not init")
    }
}

@Command("removeMark")
fun removeMark(position: Int) {
    val service = RecorderViewModel.instance.recorderService ?: return
    val markManager = service.markManager ?: return
    // A null result means nothing was removed, so no stat, repost or notification follows.
    if (markManager.removeMark(position) != null) {
        val map = HashMap<String, String>()
        // This stat uses the key "recordmode", unlike the "mode" key in addMultiDraviRia.
        if (RecordModeUtil.isSupportMultiRecordMode(service)) {
            map["recordmode"] = service.recordMode.toString()
        } else {
            map["recordmode"] = "-1"
        }
        // Passes the application context here, while addMultiDraviRia passes the service itself.
        RecorderUserAction.addCommonUserAction(service.applicationContext, 2000702, 200070016, map, false)
        service.markEnabled.postValueSafe(service.canAddMark)
        // Unlike an add, the removed position is not reported; 0 is sent with code 2.
        RecorderViewModel.getListenerDispatcher().onMarkDataChange(2, 0)
    }
}

@Command("renameMark")
fun renameMark(name: String, position: Int): Boolean {
    val service = RecorderViewModel.instance.recorderService ?: return false
    val markManager = service.markManager ?: return false
    // The manager's result is returned as is, and stats and code 3 notification happen only on
    // success; markEnabled is not reposted here.
    val renamed = markManager.renameMark(name, position)
    if (renamed) {
        val map = HashMap<String, String>()
        if (RecordModeUtil.isSupportMultiRecordMode(service)) {
            map["recordmode"] = service.recordMode.toString()
        } else {
            map["recordmode"] = "-1"
        }
        RecorderUserAction.addCommonUserAction(service.applicationContext, 2000702, 200070014, map, false)
        RecorderViewModel.getListenerDispatcher().onMarkDataChange(3, 0)
    }
    return renamed
}

@Command("isQuickRecord")
fun isQuickRecord(): Boolean = RecorderViewModel.instance.isQuickRecord()

@Command("saveRecordInfo")
fun saveRecordInfo(fileName: String?, recordUri: String?, saveType: Int, needDelRecordingFile: Boolean) =
    RecorderViewModel.instance.saveRecordInfo(fileName, recordUri, saveType, needDelRecordingFile)

fun isRecordingNow(): Boolean =
    RecorderViewModel.instance.recorderService?.isRecordingLiveData?.value == true

@Command("isMarkEnabledFull")
fun isMarkEnabledFull(): Boolean =
    RecorderViewModel.instance.recorderService?.markEnabled?.value != false

@Command("isNeedResume")
fun isNeedResume(): Boolean = AudioModeOperator.isNeedResume

@Command("recordStatusBarForceHide")
fun forceHideRecordStatusBar(from: String) {
    // Does nothing without an application object.
    val application = BaseApplication.getApplication()
    if (application != null) {
        DebugUtil.d("RecordStatusBarUpdater", "forceDismiss, from = $from", true)
        // Seedling dismissal and the seedling action release are both skipped while the fluid
        // card's hide timer runs, whereas the old status bar is always dismissed.
        if (!FluidCardStatusBar.isHideCardTimerRun) {
            SeedlingStatusBar.dismiss(application, true, from)
        }
        OldStatusBarController.dismiss(application, true, from)
        // Card calls come on the card thread; the updater's observers are removed on the main one.
        ArchTaskExecutor.getInstance().executeOnMainThread { RecordStatusBarUpdater.release() }
        if (!FluidCardStatusBar.isHideCardTimerRun) {
            SeedlingAction.releaseSeedlingAction()
        }
    }
}

@Command("showOrHideStatusBar")
fun showOrHideStatusBar(from: String) {
    RecordStatusBarUpdater.showOrHideStatusBar(from, null)
}

@Command("onSeedlingCardStateChanged")
fun onSeedlingCardStateChanged(show: Boolean) {
    SeedlingAction.invokeInProcess(ForegroundChangeAction(show))
}

@Command("fluidCardDismiss")
fun fluidCardDismiss(from: String) {
   FluidCardStatusBar.releaseTimerAndData(from, true)
}

@Command("isNeedShowNotificationPermissionDeniedSnackBar")
fun isNeedShowNotificationPermissionDeniedSnackBar(): Boolean {
    val service = RecorderViewModel.instance.recorderService
    return service != null && service.notificationPermissionDeniedCount > 0
}

@Command("statusBarSeedlingData")
fun getSeedlingData(): JSONObject? {
    val application = BaseApplication.getApplication()
    if (application != null) {
        if(SeedlingAction.supportsFluidCloud(application)){
            val seedlingData = FluidCardStatusBar.buildSeedlingData(null)
            val json : JSONObject = FluidCardStatusBar.buildSeedlingJson(seedlingData)
            return json
        } else if(SeedlingAction.supportsSystemSendIntent(application)){
            val seedlingInfo = SeedlingStatusBar.createSeedlingInfo()
            val json = seedlingInfo.toJson()
            SeedlingStatusBar.seedlingInfo = seedlingInfo
            return json
        } else {
            return null
        }
    } else {
        return null
    }
}
