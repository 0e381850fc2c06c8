/*
 * Runs one MP3 conversion at a time and turns its progress and status callbacks into stored paths,
 * ids, database records and toasts. Running tasks live in ConvertMp3TaskManager.convertTasks,
 * keyed by input Uri; the callback proxy gets each task's events and routes them by status code. A
 * start stores paths and the media id, then removes that record from every selection. A completion
 * writes the output to the database and notifies the file observer; a cancel or error may show a
 * toast, and both then clear the stored paths and progress. Public methods start or reattach a
 * task, cancel it, cancel all of them, and report the current state.
 */
package oplus.multimedia.soundrecorder.filebrowser.manager

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import cloud.CloudSyncActions
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import com.renlano.common.databean.Record
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.task.ActivityTaskUtils
import mp3convert.ConvertCallback
import mp3task.ConvertMp3Task
import mp3task.ConvertMp3TaskManager
import selection.RecordSelection

class FileMp3ConvertServiceManager {

    companion object {
        val TAG: String = "FileMp3ConvertServiceManager"
        /**
         * Cleared at the start of every completed conversion; nothing shown here adds entries.
         */
        val searchTransCompletes: HashMap<Long, Record> = HashMap<Long, Record>()

        /**
         * Created once on first access, under a lock, so every caller shares the same state fields
         * below.
         */
        val instance: FileMp3ConvertServiceManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FileMp3ConvertServiceManager()
        }
    }

    /**
     * New tasks get this proxy, and startOrResumeConvert reattaches it to a task that is already
     * running, so this instance receives every task's events.
     */
    private val mConvertCallbackProxy: ConvertCallback = object : ConvertCallback {
        override fun onConvertProgressChanged(
            inputUri: Uri,
            convertProgress: Long,
            totalTime: Long
        ) {
            DebugUtil.d(
                TAG,
                "convertProgress==$convertProgress, totalTime==$totalTime" + "inputUri ==" + inputUri.getPath() + ", mConvertProgress " + mConvertProgress
            )
            // Progress is stored only when it is positive, so a report of 0 keeps the previous
            // value instead of resetting it.
            if (convertProgress > 0L) {
                val progress = convertProgress.toInt()
                mConvertProgress = progress
                DebugUtil.d(TAG, "mTransformationProgress==$progress")
            }
        }

        override fun onConvertStatusChanged(
            inputUri: Uri,
            outputUri: Uri,
            convertStatus: Int
        ) {
            DebugUtil.d(
                TAG,
                "inputUri==" + inputUri + "outputUri==" + outputUri + "convertStatus ==" + convertStatus
            )
            // Status 0 starts, 1 completes, and 2, 3 or 4 is a cancel or an error; any other
            // value, such as 5 or -1, is logged and otherwise ignored.
            if (convertStatus != 0) {
                if (convertStatus == 1) {
                    processConvertComplete(inputUri, outputUri, convertStatus)
                    return
                }
                if (convertStatus == 2 || convertStatus == 3 || convertStatus == 4) {
                    processConvertCancelOrError(inputUri, outputUri, convertStatus)
                    return
                }
                return
            }
            processConvertStart(inputUri, outputUri, convertStatus)
        }

        override fun onPreConvertCheckResult(
            inputUri: Uri,
            outputUri: Uri?,
            checkResult: Int
        ) {
            DebugUtil.d(
                TAG,
                "inputUri==" + inputUri.getPath() + "outputUri==" + outputUri?.getPath() + "checkResult ==" + checkResult
            )
            processPreConvertStateChanged(inputUri, outputUri, checkResult)
        }
    }

    /**
     * Passed to the top-activity check that decides whether any toast is shown.
     */
    private var mTaskId = -1

    /**
     * This starts at 0, is set to the input uri's id when a conversion starts, and is replaced by
     * the id of each completed output uri when that id is nonzero. checkTaskRuning and
     * processConvertEditor read it.
     */
    private var mMediaId: Long? = 0L

    /**
     * Set when a conversion starts and cleared to null by releaseViewModel.
     */
    private var mOutputUri: Uri? = null
    /**
     * startOrResumeConvert and cancelConvert do nothing and return false while this is null.
     */
    private var mInputUri: Uri? = null

    /**
     * Holds "" before a start and after a release, so callers should test for empty as well as
     * null.
     */
    private var mOutputPath: String? = ""
    /**
     * Null until the first start; releaseViewModel sets it to "", not back to null.
     */
    private var mInputPath: String? = null
    /**
     * Last positive progress value; releaseViewModel resets it to 0.
     */
    var mConvertProgress: Int = 0

    /**
     * Toasts are posted through this main-looper handler, and releaseAll drops any that are still
     * queued.
     */
    var mMainHandler: Handler = Handler(Looper.getMainLooper())

    var startStateVisibleCancel: HashMap<Int, Boolean> = HashMap<Int, Boolean>()

    private fun processConvertStart(
        inputUri: Uri,
        outputUri: Uri,
        convertStatus: Int
    ) {
        mInputPath = FileUtils.getFilePath(
            BaseApplication.getAppContext(),
            inputUri
        )
        mOutputPath = FileUtils.getFilePath(
            BaseApplication.getAppContext(),
            outputUri
        )
        mOutputUri = outputUri
        mMediaId = ContentUris.parseId(inputUri)
        syncTransStateToViewModel(convertStatus)
        processConvertEditor()
        DebugUtil.i(TAG, "processConvertStart MEDIA_ID: $mMediaId")
    }

    /**
     * If the output Uri parses to id 0, mMediaId keeps the input id. releaseViewModel does not
     * touch mMediaId, so getCurrentyMediaId and checkTaskRuning() still use the output id after
     * completion.
     */
    private fun processConvertComplete(
        inputUri: Uri,
        outputUri: Uri,
        convertStatus: Int
    ) {
        DebugUtil.i(TAG, "processConvertComplete inputUri: $inputUri")

        searchTransCompletes.clear()

        val id: Long = ContentUris.parseId(outputUri)
        if (id != 0L) {
            this@FileMp3ConvertServiceManager.mMediaId = id
        }
        syncTransStateToViewModel(convertStatus)
        // The database insert runs before releaseViewModel, while the conversion's state is still
        // set.
        processInsertRecordDbAndTrigCloudSync(outputUri)

        releaseViewModel()

        val context: Context = BaseApplication.getAppContext()
        val filePath = FileUtils.getFilePath(context, outputUri)
        // The file observer is told only when the output has a nonzero id and a resolvable,
        // non-empty path.
        if (id != 0L && !TextUtils.isEmpty(filePath)) {
            CenterFileChangeObserver.fileUpdateChangeSuccess(id, filePath!!)
        }
    }

    private fun processConvertEditor() {
        // Depends on mMediaId from processConvertStart; with an empty map it only reads the map's
        // size.
        var selectMaps = RecordSelection.taskSelectedMaps
        if (selectMaps.size > 0) {
            DebugUtil.i(TAG, "processConvertEditor select size = " + selectMaps.size)
            // drop the record being converted from every task's selection
            for (key in selectMaps.keys) {
                // A task whose entry has a null value is skipped.
                val selectData = RecordSelection.taskSelectedMaps.get(key)?.value
                selectData?.forEach { (k, v) ->
                    if (mMediaId == k) {
                        selectData.remove(k)
                    }
                }
            }
        }
    }

    /**
     * Runs in a fixed order: sync state, maybe show a toast, then clear the stored paths and
     * progress. Status 3 reaches here but never shows a toast.
     */
    private fun processConvertCancelOrError(
        inputUri: Uri,
        outputUri: Uri,
        convertStatus: Int
    ) {
        DebugUtil.i(TAG, "processConvertCancelOrError MEDIA_ID: $mMediaId")
        syncTransStateToViewModel(convertStatus)
        processConvertStateErrorToast(inputUri, outputUri, convertStatus)
        releaseViewModel()
    }

    /**
     * Leaves mMediaId and mInputUri untouched, so id-based queries still refer to the last
     * conversion.
     */
    private fun releaseViewModel() {
        DebugUtil.i(TAG, "releaseViewModel")
        mOutputUri = null
        mOutputPath = ""
        mInputPath = ""
        mConvertProgress = 0
    }

    private fun processConvertStateErrorToast(
        inputUri: Uri,
        outputUri: Uri,
        convertStatus: Int
    ) {
        // Toasts are shown only while the BrowseFile activity is first in task mTaskId; otherwise
        // the error is only logged.
        val isTopActivityBrowseFile = ActivityTaskUtils.isFirstTaskBrowseFileActivity(
            mTaskId,
            BrowseFile::class.java.name
        )
        DebugUtil.i(
            TAG,
            "processConvertStateErrorToast isTopActivityBrowseFile : " + isTopActivityBrowseFile + ", convertStatus: " + convertStatus
        )
        if (isTopActivityBrowseFile) {
            // Status 2 shows the generic conversion-failed message. Status 4 shows the
            // out-of-storage message, worded for a device on pads and for a phone otherwise.
            when (convertStatus) {
                2, 4 -> mMainHandler.post(
                    Runnable {
                        when (convertStatus) {
                            2 -> ToastManager.showShortToast(
                                BaseApplication.getAppContext(),
                                com.renlano.base.R.string.file_converted_fail
                            )

                            4 -> ToastManager.showShortToast(
                                BaseApplication.getAppContext(),
                                if (FeatureOption.IS_PAD) com.milelia.cloudkit.R.string.device_no_storage else com.milelia.cloudkit.R.string.phone_no_storage
                            )

                            else -> {}
                        }
                    })

                else -> {}
            }
        }
    }

    /**
     * Any result other than 1 can toast while BrowseFile is on top. For example, result 7 shows
     * the storage message, and result 3 shows the generic failure message.
     */
    private fun processPreConvertStateChanged(inputUri: Uri, outputUri: Uri?, checkResult: Int) {
        val isTopActivityBrowseFile = ActivityTaskUtils.isFirstTaskBrowseFileActivity(
            mTaskId,
            BrowseFile::class.java.name
        )
        DebugUtil.i(
            TAG,
            "processPreConvertStateChanged isTopActivityBrowseFile : " + isTopActivityBrowseFile + ", PrecheckResult: " + checkResult
        )
        // 1: check passed, 7: no storage left
        if (isTopActivityBrowseFile && checkResult != 1) {
            mMainHandler.post(Runnable {
                if (checkResult == 7) {
                    ToastManager.showShortToast(
                        BaseApplication.getAppContext(),
                        if (FeatureOption.IS_PAD) com.milelia.cloudkit.R.string.device_no_storage else com.milelia.cloudkit.R.string.phone_no_storage
                    )
                } else {
                    ToastManager.showShortToast(
                        BaseApplication.getAppContext(),
                        com.renlano.base.R.string.file_converted_fail
                    )
                }
            })
        }
    }

    /**
     * Cloud sync is triggered only when the insert or update reports success; a failure is only
     * logged.
     */
    fun processInsertRecordDbAndTrigCloudSync(outputUri: Uri) {
        val context = BaseApplication.getAppContext()
        val instance = RecorderDBUtil.getInstance(context)
        val insertSucc = instance.insertOrUpdateNewRecord(outputUri, null, null, 0, true)
        if (insertSucc) {
            CloudSyncActions.trigCloudSync(context)
        }
        DebugUtil.i(
            TAG,
            "processInsertRecordDbAndTrigCloudSync uir: " + outputUri + ", insertSuc: " + insertSucc
        )
    }

    private fun syncTransStateToViewModel(convertStatus: Int) {
    }

    /**
     * At most one task may run at once, so only an empty task map returns true. With a task for A
     * running, checking A gives 1 and checking B gives 2; both return false.
     */
    fun checkCanConvert(recordIdFromActivity: Uri?): Boolean {
        if (recordIdFromActivity == null) {
            DebugUtil.i(
                TAG,
                "checkCanConvert input uri empty"
            )
            return false
        }
        // 1: already running, 2: task limit reached, 3: a new task can be added
        val checkCanAddNewTask = if (ConvertMp3TaskManager.convertTasks.containsKey(recordIdFromActivity)) {
            DebugUtil.i(
                "ConvertMp3TaskManager",
                "checkCanAddNewTask: " + recordIdFromActivity + "already running, no need to "
            )
            1
        } else if (ConvertMp3TaskManager.convertTasks.size >= 1) {
            DebugUtil.i(
                "ConvertMp3TaskManager",
                "maps limit reached : runable $recordIdFromActivity, can not add"
            )
            2
        } else {
            3
        }
        DebugUtil.i(
            TAG,
            "checkCanConvert, recordIdFromActivity: $recordIdFromActivity,canAddNewTask: $checkCanAddNewTask"
        )

        return checkCanAddNewTask == 3
    }

    /**
     * Returns true when a task for mInputUri is already running, after reattaching the callback
     * proxy, or when a new task was started; otherwise it returns false.
     */
    fun startOrResumeConvert(): Boolean {
        var startConvertMp3 = false
        if (mInputUri != null) {
            val inputUri = mInputUri!!
            if (checkCanConvert(inputUri) || ConvertMp3TaskManager.convertTasks.containsKey(inputUri)) {
                if (ConvertMp3TaskManager.convertTasks.containsKey(inputUri)) {
                    ConvertMp3TaskManager.convertTasks[inputUri]?.updateCallback(mConvertCallbackProxy)
                    DebugUtil.i(
                        "ConvertMp3TaskManager",
                        "maps already contains uri: $inputUri, no need to add task again"
                    )
                    startConvertMp3 = true
                } else if (ConvertMp3TaskManager.convertTasks.size >= 1) {
                    DebugUtil.i(
                        "ConvertMp3TaskManager",
                        "maps limit reached : runable $inputUri, not add to manager"
                    )
                } else {
                    // The end listener is set, and the task is put in convertTasks, before
                    // start(). From that point checkCanConvert and checkTaskRuning see the task as
                    // running.
                    val task = ConvertMp3Task(ConvertMp3TaskManager.appContext, inputUri, mConvertCallbackProxy)
                    task.endListener = ConvertMp3TaskManager.TaskEndListener
                    ConvertMp3TaskManager.convertTasks[inputUri] = task
                    task.start()
                    DebugUtil.i("ConvertMp3TaskManager", "convertRunable $inputUri start run")
                    startConvertMp3 = true
                }
                DebugUtil.d(TAG, "startConvertMp3 result = $startConvertMp3")
            }
        }

        return startConvertMp3
    }

    /**
     * Returns true only if a task is registered for mInputUri and cancel() was called on it. The
     * map entry is not removed here.
     */
    fun cancelConvert(): Boolean {
        var cancelConvert = false
        if (mInputUri != null) {
            DebugUtil.d(
                "ConvertMp3TaskManager",
                "checkNoTaskRunning = " + ConvertMp3TaskManager.convertTasks.isEmpty()
            )
            val noConvert = ConvertMp3TaskManager.convertTasks.isEmpty()

            DebugUtil.d(TAG, "cancelConvert isNoConverting : " + noConvert)
            if (!noConvert) {
                val inputUri = mInputUri
                if (!ConvertMp3TaskManager.convertTasks.containsKey(inputUri)) {
                    DebugUtil.i(
                        "ConvertMp3TaskManager",
                        "cancelConvertMp3Task maps not contains uri: $inputUri, no need to cancel"
                    )
                } else {
                    val task = ConvertMp3TaskManager.convertTasks.get(inputUri)
                    DebugUtil.i(
                        "ConvertMp3TaskManager",
                        "cancelConvertMp3Task: thread: $task uri: $inputUri "
                    )
                    task?.cancel()
                    cancelConvert = true
                }
                DebugUtil.d(TAG, "cancelConvert result : " + cancelConvert)
            }
        }
        return cancelConvert
    }

    /**
     * Cancels every registered task without removing it from the map, then discards all pending
     * toast posts on the main handler.
     */
    fun releaseAll() {
        DebugUtil.i(TAG, "release all")
        DebugUtil.i("ConvertMp3TaskManager", "release all")
        for (uri in ConvertMp3TaskManager.convertTasks.keys) {
            DebugUtil.i("ConvertMp3TaskManager", "release: $uri")
            ConvertMp3TaskManager.convertTasks[uri]?.cancel()
        }
        mMainHandler.removeCallbacksAndMessages(null)
    }

    fun checkTaskRuning(): Boolean {
        var uri = ContentUris.withAppendedId(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            mMediaId ?: -1
        )

        val checkTaskRuning = ConvertMp3TaskManager.convertTasks.containsKey(uri)
        DebugUtil.i(
            TAG,
            "checkTaskRuning, uri: $uri, checkTaskRuning: $checkTaskRuning"
        )

        return checkTaskRuning
    }

    /**
     * Same check as above, but for a given id instead of the stored one.
     */
    fun checkTaskRuning(mediaId: Long): Boolean {
        var uri: Uri = ContentUris.withAppendedId(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            mediaId
        )

        val checkTaskRuning = ConvertMp3TaskManager.convertTasks.containsKey(uri)
        DebugUtil.i(
            TAG,
            "checkTaskRuning, uri: $uri, checkTaskRuning: $checkTaskRuning"
        )
        return checkTaskRuning
    }

    /**
     * Null before the first start, and "" after a completion, cancel or error.
     */
    fun getConvertInputPath(): String? {
        return mInputPath
    }

    fun getConvertOutPutPath(): String? {
        return mOutputPath
    }

    fun getConvertOutputUri(): Uri? {
        return mOutputUri
    }

    /**
     * 0 before any conversion has started.
     */
    fun getCurrentyMediaId(): Long? {
        return mMediaId
    }

}
