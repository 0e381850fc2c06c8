/*
 * Runs one recording from start to save. startRecord makes the file under the storage root, starts
 * the recorder controller reached through uiController and inserts a media-store row. pauseRecord,
 * resumeRecord and stopRecord move RecordStatus2 through RECORDING, PAUSED and HALT_ON, and a
 * ticker on handler posts the elapsed time every 100 ms while recording. saveRecordInfo accepts
 * one save per recording and runs doSave on handler; doSave stops the recording, renames the file
 * if asked, updates the media row and the records table, then ends the service. Each status change
 * goes through changeStatus, which hands it to the status holder, the service, the UI observer,
 * the voice callback and the notification.
 */
package app.recorder.viewmodel

import android.Manifest
import android.app.RecoverableSecurityException
import android.app.Service
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.AddonAdapterCompatUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.db.RecorderDatabaseHelper
import com.renlano.common.utils.AudioNameUtils
import com.renlano.common.utils.MarkSerializUtil
import com.renlano.common.utils.RecordModeUtil
import com.renlano.recorderservice.RecorderService
import notification.NotificationAction
import recorder.bridge.RecorderViewModelBridge
import app.save.SaveFileStateHolder
import recording.RecorderStateManager
import java.io.File

/**
 * The recording process of one RecorderService: starts, pauses, resumes, stops, cancels and saves
 * the recording on the service's "ServiceTime" thread ([handler]), keeps the file and its
 * media-store row, the status (RecordStatus2) and the elapsed time, and tells the
 * [RecordEngineListener] (the view model) of each step.
 */
class RecordEngine(
    service: RecorderService?,
    var recordConfig: RecordFileHolder.RecordConfig?,
    var otherConfig: RecordFileHolder.OtherConfig?,
    var muteConfig: AudioMuteController.MuteConfig?
) : RecordStopExceptionProcessor.StopEventListener {

    /**
     * onRecordStart/onRecordSaved/onSaveFailed follow a save (started, done with the request code,
     * failed); onRecordPause/onRecordResume/onRecordStop follow the recording.
     */
    interface RecordEngineListener {
        fun onRecordStart(file: String?)
        fun onRecordPause()
        fun onRecordResume()
        fun onRecordStop()
        fun onRecordSaved(fileName: String?, code: Int)
        fun onSaveFailed(fileName: String?, e: RecoverableSecurityException?)
    }

    var service: RecorderService? = service
    var recordFileHolder: RecordFileHolder? = null
    var uiController: process.RecorderUIController? = null
    var handlerThread: HandlerThread? = null
    var handler: Handler? = null
    val notificationHolder = NotificationHolder()
    var listener: RecordEngineListener? = null
    // Set by the voice assistant's binder; told each new state as a successful result.
    var recordResultCallback: callback.RecordResultCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by the first save request a recording accepts. It is cleared when a recording starts and
     * when a save fails, so a failed save can be asked for again.
     */
    private val saveAsked = java.util.concurrent.atomic.AtomicBoolean(false)

    /**
     * Reposts itself every TIME_INTERVAL ms only while the status is RECORDING, so any other
     * status ends the chain after one last time update.
     */
    private val timeTicker = object : Runnable {
        override fun run() {
            updateTime()
            if (RecordStatus2.getCurrentStatus() == RecordStatus2.RECORDING) {
                handler?.postDelayed(this, TIME_INTERVAL)
            }
        }
    }

    /**
     * Read on each use, so it follows whatever controller the UI controller holds now. With no UI
     * controller it is null and the calls made through it do nothing.
     */
    private val recorderController: controller.RecorderController?
        get() = uiController?.recorderController

    /** The view model hears the engine from now on. */
    fun registerObserver() {
        DebugUtil.i(TAG, "registerObserver")
        listener = RecorderViewModel.getInstance()
    }

    /** Message 21: starts a new recording unless one is running. */
    fun startRecord() {
        val status = RecordStatus2.getCurrentStatus()
        // A paused recording counts as running too, so it has to be stopped or saved before a new
        // one can start.
        if (status == RecordStatus2.RECORDING || status == RecordStatus2.PAUSED) {
            DebugUtil.w(TAG, "startRecord, already recording")
            return
        }
        val context = BaseApplication.getAppContext()
        // Without the microphone permission no file is made and the status stays as it was.
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            DebugUtil.e(TAG, "startRecord, no RECORD_AUDIO permission")
            return
        }
        // A missing file holder or controller ends the call quietly; a missing config falls back
        // to a new RecordConfig with its defaults.
        val holder = recordFileHolder ?: return
        val controller = recorderController ?: return
        val config = recordConfig ?: RecordFileHolder.RecordConfig()
        val suffix = config.getFormatSuffix()
        val relativePath = RecordModeUtil.getRelativePathByRecordType(config.recordType, true)
        val fileName = AudioNameUtils.genSaveFileName(config.recordType, suffix, true)
        // The path is root, then relative path, then generated name: with relativePath "Music/"
        // and name "a.mp3" the file is <root>/Music/a.mp3. This only joins if the relative path
        // ends with a separator.
        val file = File(storageRoot(), relativePath + fileName)
        try {
            // A file that already exists is reused, since createNewFile then just returns false;
            // only an exception aborts.
            file.parentFile?.mkdirs()
            file.createNewFile()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "startRecord, create file error: $e")
            return
        }
        val sampleFile = RecordFileHolder.SampleFile(relativePath, fileName, file)
        holder.sampleFile = sampleFile
        holder.currentTime = 0L
        // A new recording can be saved even if the last one was.
        saveAsked.set(false)
        // If the controller cannot start, the empty file is deleted and the holder forgets it, and
        // the status is left untouched.
        if (!controller.start(file, config.maxSize, config.maxDuration, config.format)) {
            file.delete()
            holder.sampleFile = null
            return
        }
        // The row is inserted only once recording runs. If the insert fails it is only logged, the
        // sample then has no uri or id, and later row updates skip it.
        insertMediaRow(sampleFile, config)
        holder.muteController?.onRecordStart()
        // Both shared statuses are set to -1 at each new recording.
        RecorderViewModelBridge.lastStatus = -1
        RecorderStateManager.playerStatus = -1
        otherConfig?.status = RecordFileHolder.OtherConfig.STATUS_RECORDING
        changeStatus(RecordStatus2.RECORDING)
        // The posted time goes back to 0. Old ticks are removed before the new chain is posted, so
        // only one ticker runs.
        RecordStatus2.recordTimeLiveData.postValueSafe(0L)
        handler?.removeCallbacks(timeTicker)
        handler?.postDelayed(timeTicker, TIME_INTERVAL)
        RecorderViewModel.getInstance().setRecordName(fileName)
        DebugUtil.i(TAG, "startRecord $sampleFile")
    }

    /** Message 22. */
    fun pauseRecord() {
        // Only a recording in RECORDING can pause; any other state ignores the call.
        if (RecordStatus2.getCurrentStatus() != RecordStatus2.RECORDING) return
        recorderController?.pause()
        // The ticker stops before the last update, so the time posted stays at the moment of
        // pausing.
        handler?.removeCallbacks(timeTicker)
        updateTime()
        otherConfig?.status = RecordFileHolder.OtherConfig.STATUS_PAUSED
        changeStatus(RecordStatus2.PAUSED)
        listener?.onRecordPause()
    }

    /** Message 23. */
    fun resumeRecord() {
        if (RecordStatus2.getCurrentStatus() != RecordStatus2.PAUSED) return
        recorderController?.resume()
        otherConfig?.status = RecordFileHolder.OtherConfig.STATUS_RECORDING
        changeStatus(RecordStatus2.RECORDING)
        // Removing before posting keeps a single ticker chain, even if one was still queued.
        handler?.removeCallbacks(timeTicker)
        handler?.postDelayed(timeTicker, TIME_INTERVAL)
        listener?.onRecordResume()
    }

    /**
     * Stops the recording and keeps the file; its media-store row gets the final size and
     * duration. [fromUser] is false for stops the system asks for.
     */
    fun stopRecord(fromUser: Boolean) {
        // Does nothing unless RecordStatus2 reports a recording under way.
        if (!RecordStatus2.isAlreadyRecording()) return
        DebugUtil.i(TAG, "stopRecord fromUser=$fromUser")
        // The final elapsed time is taken while the controller still runs. That time becomes
        // currentTime, which is written to the row as the duration.
        handler?.removeCallbacks(timeTicker)
        updateTime()
        recorderController?.stop()
        recordFileHolder?.muteController?.onRecordStop()
        recordFileHolder?.sampleFile?.let {
            // A failed row update is only logged here, so the stop still completes; doSave calls
            // updateMediaRow again, and there the exception fails the save.
            runCatching { updateMediaRow(it) }.onFailure { e -> DebugUtil.e(TAG, "stopRecord, updateMediaRow error: $e") }
        }
        otherConfig?.status = RecordFileHolder.OtherConfig.STATUS_COMPLETED
        changeStatus(RecordStatus2.HALT_ON)
        listener?.onRecordStop()
    }

    /** Message 26: stops the recording and deletes its file and row. */
    fun cancelRecord() {
        // Unlike stopRecord, this runs whatever the current status is.
        DebugUtil.i(TAG, "cancelRecord")
        handler?.removeCallbacks(timeTicker)
        recorderController?.stop()
        recordFileHolder?.muteController?.onRecordStop()
        // The file and its row are deleted while the holder still has the sample and its uri; only
        // then is the sample dropped.
        recordFileHolder?.sampleFile?.let { deleteSample(it) }
        recordFileHolder?.sampleFile = null
        recordFileHolder?.currentTime = 0L
        RecordStatus2.recordTimeLiveData.postValueSafe(0L)
        otherConfig?.status = RecordFileHolder.OtherConfig.STATUS_IDLE
        changeStatus(RecordStatus2.HALT_ON)
        listener?.onRecordStop()
        // Cancelling ends the service as a save does.
        endService()
    }

    /** Message 31: the service is gone. */
    fun release() {
        DebugUtil.i(TAG, "release")
        // Queued ticks and posted save or stop runnables are dropped before the controller is
        // released, so none of them runs against it.
        handler?.removeCallbacksAndMessages(null)
        recorderController?.release()
        RecordStatus2.setStatus(RecordStatus2.NONE)
        // Each shared slot is cleared only while it still points at this engine, so a newer engine
        // that took the slot keeps it.
        if (RecordStatus2.processController === this) RecordStatus2.processController = null
        if (RecordStopExceptionProcessor.listener === this) RecordStopExceptionProcessor.listener = null
        if (AudioModeOperator.recordEngine === this) AudioModeOperator.recordEngine = null
        service = null
        // Once the looper quits, the handler still set in the field no longer runs posted work.
        handlerThread?.quitSafely()
    }

    /**
     * Ends the recording as [sampleName] under [relativePath] (each kept as it is when empty).
     * [isSaveRecord] false throws the recording away. [requestFrom] is the code the listener gets
     * back with the saved name.
     */
    fun saveRecordInfo(
        relativePath: String?, sampleName: String?, markList: MutableList<MarkDataBean>?,
        isSaveRecord: Boolean?, requestFrom: Int
    ) {
        // One save a recording: a request while one is under way or done does nothing.
        if (!saveAsked.compareAndSet(false, true)) {
            DebugUtil.w(TAG, "saveRecordInfo, already saving")
            return
        }
        // A null isSaveRecord counts as save; only an explicit false throws the recording away.
        val run = Runnable { doSave(relativePath, sampleName, markList, isSaveRecord != false, requestFrom) }
        val engineHandler = handler
        // With no handler the save runs at once on the caller's thread.
        if (engineHandler != null) engineHandler.post(run) else run.run()
    }

    private fun doSave(
        relativePath: String?, sampleName: String?, markList: MutableList<MarkDataBean>?,
        save: Boolean, requestFrom: Int
    ) {
        // With no sample there is nothing to save: the flag is cleared so a later request is
        // taken, and the listener hears a failure with no security exception.
        val sample = recordFileHolder?.sampleFile
        if (sample == null) {
            DebugUtil.e(TAG, "saveRecordInfo, no sample file")
            saveAsked.set(false)
            listener?.onSaveFailed(sampleName, null)
            return
        }
        otherConfig?.status = RecordFileHolder.OtherConfig.STATUS_SAVING
        // The name goes with the save state (before it), so whoever reads the state can name the
        // file; the listeners get it with its type, as they take its title.
        SaveFileStateHolder.saveFileName = sample.fileName
        // playerStatus follows the save: 0 while it runs, 2 after success, 3 after failure.
        RecorderStateManager.playerStatus = 0
        listener?.onRecordStart(sample.fileName)
        // Stopping also calls onRecordStop, and it writes the final size and duration to the row
        // before any rename.
        stopRecord(true)
        if (!save) {
            // Discarding goes through cancelRecord, which deletes the file and row and ends the
            // service; onRecordSaved is never called.
            cancelRecord()
            return
        }
        try {
            // If the suffix is ".mp3", " Talk " becomes "Talk.mp3" and "Talk.mp3" stays as it is.
            // A null name, or one that is empty after trimming, keeps the generated name.
            var name = sampleName?.trim()
            if (!TextUtils.isEmpty(name)) {
                val suffix = (recordConfig ?: RecordFileHolder.RecordConfig()).getFormatSuffix()
                if (!name!!.endsWith(suffix)) name += suffix
            } else {
                name = sample.fileName
            }
            // An empty path keeps the current one; otherwise a separator is added when missing, so
            // "Music/Talks" becomes "Music/Talks/" and joins the name as in startRecord.
            val path = if (TextUtils.isEmpty(relativePath)) sample.relativePath else
                if (relativePath!!.endsWith(File.separator)) relativePath else relativePath + File.separator
            // The file moves only when the name or path changed. An existing target or a failed
            // rename throws, which leads to onSaveFailed with the file left where it was.
            if (name != sample.fileName || path != sample.relativePath) {
                val target = File(storageRoot(), path + name)
                target.parentFile?.mkdirs()
                if (target.exists() || !sample.file.renameTo(target)) {
                    throw IllegalStateException("rename to $target failed")
                }
                // The sample changes only after the rename succeeded, so updateMediaRow writes the
                // new place.
                sample.file = target
                sample.fileName = name
                sample.relativePath = path
            }
            // Here a row update error is not swallowed: it ends in the catch below and fails the
            // save.
            updateMediaRow(sample)
            // The text marks go with the recording's row in the app's records table.
            RecorderDBUtil.getInstance(BaseApplication.getAppContext()).insertOrUpdateNewRecord(
                sample.uri, MarkSerializUtil.convertStoredDBStringForMarkDataBeanList(markList), null,
                (recordConfig ?: RecordFileHolder.RecordConfig()).recordType, true
            )
            // Picture marks added while recording are kept under the media id; playback reads
            // them under the records row's key id.
            val keyId = RecorderDBUtil.getKeyIdByPath(sample.file.absolutePath)
            // Picture marks are moved only when the media id from insertMediaRow is above 0 and
            // the path lookup gave a key id other than "-1".
            if (sample.recordId > 0 && keyId != "-1") {
                RecorderDatabaseHelper.getInstance(BaseApplication.getAppContext()).writableDatabase.update(
                    DatabaseConstant.TABLE_NAME_PICTURE_MARK, ContentValues().apply { put("key_id", keyId) },
                    "key_id=?", arrayOf(sample.recordId.toString())
                )
            }
            DebugUtil.i(TAG, "saveRecordInfo saved $sample, marks=${markList?.size ?: 0}")
            otherConfig?.status = RecordFileHolder.OtherConfig.STATUS_COMPLETED
            SaveFileStateHolder.saveFileName = sample.fileName
            RecorderStateManager.playerStatus = 2
            listener?.onRecordSaved(sample.fileName, requestFrom)
            endService()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "saveRecordInfo error: $e")
            RecorderStateManager.playerStatus = 3
            saveAsked.set(false)
            // Only a RecoverableSecurityException is handed to the listener; any other error
            // arrives as null. The flag is cleared so the save can be asked for again.
            listener?.onSaveFailed(sampleName, e as? RecoverableSecurityException)
        }
    }

    /** Stop events end the recording and keep it, except a file deleted by someone else. */
    override fun dispatchStopEvent(event: Long) {
        DebugUtil.i(TAG, "dispatchStopEvent $event")
        val run = Runnable {
            if (event == RecordStopExceptionProcessor.EVENT_FILE_DELETED) {
                cancelRecord()
            } else {
                stopRecord(false)
            }
        }
        val engineHandler = handler
        if (engineHandler != null) engineHandler.post(run) else run.run()
    }

    /** Removes the recording notification and the service's foreground state. */
    fun cancelRecordNotification() {
        val isFromOtherApp = otherConfig?.isFromOtherApp ?: false
        NotificationAction.cancelNotification(NotificationAction.getNotificationMode(isFromOtherApp), 3)
        service?.let {
            // The service's own foreground flag is cleared together with its foreground state, so
            // the two agree.
            it.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            it.hasStartForeground = false
        }
    }

    /**
     * A saved or discarded recording ends the service, whoever asked for it; the listeners hear of
     * the save first, and the service's onDestroy removes the notification.
     */
    private fun endService() {
        // The stop is posted to the main looper rather than run on the calling thread.
        mainHandler.post { service?.stopService() }
    }

    private fun changeStatus(status: Int) {
        RecordStatus2.setStatus(status)
        service?.recordStatus?.postValueSafe(status)
        uiController?.recordStatusObserver?.onRecordStatusChange(status)
        // The voice callback gets the new status with 0 in the other two fields of the result.
        recordResultCallback?.onRecordResultArrived(com.renlano.recorderservice.RecordResult(status, 0, 0))
        service?.refreshMarkEnabled()
        // The notification shows the new state; it is built on the main thread.
        mainHandler.post { service?.updateNotification() }
    }

    private fun updateTime() {
        // Returns without change when there is no controller or no time info. The time comes from
        // the controller rather than from counting ticks, so late ticks cause no drift.
        val time = recorderController?.timeInfo?.elapsedMillis ?: return
        recordFileHolder?.currentTime = time
        RecordStatus2.recordTimeLiveData.postValueSafe(time)
    }

    /**
     * The compat helper's internal SD directory comes first; when it is null, the public external
     * storage directory is used.
     */
    private fun storageRoot(): File =
        AddonAdapterCompatUtil.getInternalSdDirectory(BaseApplication.getAppContext())
            ?: Environment.getExternalStorageDirectory()

    private fun insertMediaRow(sample: RecordFileHolder.SampleFile, config: RecordFileHolder.RecordConfig) {
        try {
            // MediaStore dates are whole seconds, so milliseconds are divided by 1000: 12345 ms
            // becomes 12.
            val now = System.currentTimeMillis() / 1000
            val values = ContentValues().apply {
                put(MediaStore.Audio.Media.DISPLAY_NAME, sample.fileName)
                put(MediaStore.Audio.Media.TITLE, sample.displayName)
                put(MediaStore.Audio.Media.RELATIVE_PATH, sample.relativePath)
                put(MediaStore.Audio.Media.DATA, sample.file.absolutePath)
                put(MediaStore.Audio.Media.MIME_TYPE, config.getMimeType())
                put(MediaStore.Audio.Media.DATE_ADDED, now)
                put(MediaStore.Audio.Media.DATE_MODIFIED, now)
                // Size starts at 0; updateMediaRow writes the real size and the duration after the
                // stop.
                put(MediaStore.Audio.Media.SIZE, 0L)
            }
            val uri = BaseApplication.getAppContext().contentResolver
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                sample.uri = uri
                // The id is the last segment of the new row's uri; doSave uses it to find the
                // picture marks to move.
                sample.recordId = ContentUris.parseId(uri)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "insertMediaRow error: $e")
        }
    }

    private fun updateMediaRow(sample: RecordFileHolder.SampleFile) {
        // With no uri (no row was inserted) there is nothing to update, and it returns without
        // error.
        val uri: Uri = sample.uri ?: return
        try {
            val values = ContentValues().apply {
                put(MediaStore.Audio.Media.DISPLAY_NAME, sample.fileName)
                put(MediaStore.Audio.Media.TITLE, sample.displayName)
                put(MediaStore.Audio.Media.RELATIVE_PATH, sample.relativePath)
                put(MediaStore.Audio.Media.DATA, sample.file.absolutePath)
                put(MediaStore.Audio.Media.SIZE, sample.file.length())
                // Duration is the last elapsed time in milliseconds set by updateTime, or 0
                // without a holder.
                put(MediaStore.Audio.Media.DURATION, recordFileHolder?.currentTime ?: 0L)
                put(MediaStore.Audio.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            }
            BaseApplication.getAppContext().contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateMediaRow error: $e")
            // Logged and rethrown, so each caller decides: stopRecord swallows it and doSave turns
            // it into a failed save.
            throw e
        }
    }

    private fun deleteSample(sample: RecordFileHolder.SampleFile) {
        // The file goes first, even when there is no row or the row delete fails.
        sample.file.delete()
        val uri = sample.uri ?: return
        try {
            BaseApplication.getAppContext().contentResolver.delete(uri, null, null)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "deleteSample error: $e")
        }
    }

    companion object {
        private const val TAG = "RecordEngine"
        /**
         * Ticker period in milliseconds: ten time updates a second while recording.
         */
        private const val TIME_INTERVAL = 100L
    }
}
