package app.edit

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.click.DispatchClickListener
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.AmplitudeLoader

/**
 * State of the cutting page, kept by the activity: the record, its player, amplitudes and marks,
 * the chosen range (cut start to cut end) and the clip tasks. A clip (remove or extract) writes a
 * new file beside the record and the page goes on with that file; saving renames it.
 */
class EditViewModel : ViewModel() {

    /**
     * One remove (type 2) or extract (type 1) of start..end; [result] is set when the work ends.
     */
    class ClipTask(val type: Long, val start: Long, val end: Long) {
        var result: ClipResult? = null
    }

    /**
     * Code 200 is success; then the new file's uri, its amplitudes and the marks moved onto it.
     */
    class ClipResult(
        val code: Int,
        val newPlayUri: Uri? = null,
        val extraUri: Uri? = null,
        val amplitudes: ArrayList<Int>? = null,
        val markList: ArrayList<MarkDataBean>? = null
    )

    /**
     * Clip status: 0 idle, 1 clipping, 2 finished; progress in percent.
     */
    class WaveState {
        val clipStatus = MutableLiveData(0)
        val clipProgress = MutableLiveData(0)
    }

    val playerController = EditPlayerController(object : PlayerHelperBasicCallback {
        override fun getPlayerUri(): Uri? = if (recordId >= 0) MediaDBUtils.genUri(recordId) else null

        override fun getPlayerDuration(): Long = recordDuration
    })

    var argumentsBundle: Bundle? = null
    var playPath: String? = null
    var mimeType: String? = null
    var recordId = -1L
    var isFromOtherApp = false
    private var recordDuration = 0L

    val recordName = MutableLiveData<String?>()
    val recordType = MutableLiveData<Int?>()
    val markData = MutableLiveData<ArrayList<MarkDataBean>?>()
    val amplitudes = MutableLiveData<ArrayList<Int>>()
    val ampLoadingState = MutableLiveData(false)
    val cutStartTime = MutableLiveData<Long>()
    val cutEndTime = MutableLiveData<Long>()
    val saveEnabled = MutableLiveData(false)
    val dialogShowing = MutableLiveData(false)
    val loadingShowing = MutableLiveData(false)
    val cutFinished = MutableLiveData(false)
    val waveState = WaveState()

    /**
     * The part that plays: the chosen range.
     */
    val playStartTime: MutableLiveData<Long>
        get() = cutStartTime
    val playEndTime: MutableLiveData<Long>
        get() = cutEndTime

    /**
     * Set when the shown time was moved by the page and the wave must follow it.
     */
    var needsRefresh = false
    var needSyncTime = false
    var pendingNewName: String? = null
    var clickCancel = false
    var clipTask: ClipTask? = null
    var extraUri: Uri? = null
    var amplitudeCount = 0
    val amplitudeInterval = AmplitudeLoader.WINDOW_MILLIS
    var loadJob: Job? = null
    var amplitudeReader: AmplitudeLoader.Reader? = null
    private var maxAmplitudeList: List<Int>? = null
    private var maxAmplitude = 0

    /**
     * The loudest amplitude of the record, the scale of the wave's bars.
     */
    val maxAmplitudeSource: () -> Int = {
        val list = amplitudes.value
        if (list !== maxAmplitudeList) {
            maxAmplitudeList = list
            maxAmplitude = list?.maxOrNull() ?: 0
        }
        maxAmplitude
    }

    /**
     * Set once the clipped file was saved under its new name, so it is kept when the page closes.
     */
    var clipSaved = false

    @JvmField
    val clickListener: View.OnClickListener = DispatchClickListener(this, 10)

    val dragListener = object : WaveRecyclerView.OnDragListener {
        override fun onDragged() {
            playerController.dragged = true
            CuttingStaticsUtil.addTrimDragWave()
        }
    }

    fun currentPosition(): Long = playerController.getCurrentTime()

    /**
     * Reads the record's duration and amplitudes in the background.
     */
    fun loadPlayData() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val uri = playerController.getPlayUri()
            val loaded = withContext(Dispatchers.IO) {
                recordDuration = MediaDBUtils.queryRecordByUri(uri)?.duration ?: 0L
                val reader = AmplitudeLoader.Reader(BaseApplication.getAppContext(), uri)
                amplitudeReader = reader
                reader.read()
            }
            DebugUtil.i(TAG, "loadPlayData duration=$recordDuration amplitudes=${loaded.size}")
            if (recordDuration <= 0 && loaded.isNotEmpty()) {
                recordDuration = loaded.size * amplitudeInterval
            }
            playerController.setDuration(recordDuration)
            amplitudes.value = ArrayList(loaded)
            if (markData.value == null) {
                markData.value = arrayListOf()
            }
            ampLoadingState.value = true
        }
    }

    fun releaseWaveData() {
        amplitudes.value = arrayListOf()
    }

    /**
     * The user changed: nothing of the old user may keep playing.
     */
    fun setUserChangeState(changed: Boolean) {
        DebugUtil.i(TAG, "setUserChangeState $changed")
        playerController.stopPlay()
    }

    /**
     * Removes (type 2) or extracts (type 1) the chosen range into a new file.
     */
    fun trim(type: Int) {
        if (waveState.clipStatus.value == 1 || ampLoadingState.value != true) {
            DebugUtil.i(TAG, "trim $type ignored, clipping or not loaded")
            return
        }
        val duration = playerController.getDuration()
        val start = cutStartTime.value ?: 0L
        val end = cutEndTime.value ?: duration
        // Removing everything or extracting everything leaves nothing to do.
        if (end <= start || (start <= 0L && end >= duration)) {
            DebugUtil.i(TAG, "trim $type of $start..$end of $duration: nothing to cut")
            return
        }
        playerController.pausePlayback()
        val task = ClipTask(type.toLong(), start, end)
        clipTask = task
        waveState.clipProgress.value = 0
        waveState.clipStatus.value = 1
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { clip(task, duration) }
            task.result = result
            if (result.code == 200) {
                saveEnabled.value = true
            }
            waveState.clipStatus.value = 2
        }
    }

    private fun clip(task: ClipTask, duration: Long): ClipResult {
        val record = MediaDBUtils.queryRecordByUri(playerController.getPlayUri()) ?: return ClipResult(404)
        val ranges = AudioClipper.keptRanges(task.type.toInt(), task.start, task.end, duration)
        val newUri = AudioClipper.clip(BaseApplication.getAppContext(), record, ranges) {
            waveState.clipProgress.postValue(it)
        } ?: return ClipResult(500)
        val oldAmplitudes = amplitudes.value ?: arrayListOf()
        val newAmplitudes = ArrayList<Int>()
        val newMarks = ArrayList<MarkDataBean>()
        var offset = 0L
        for (range in ranges) {
            val from = (range.first / amplitudeInterval).toInt().coerceIn(0, oldAmplitudes.size)
            val to = ((range.last + 1) / amplitudeInterval).toInt().coerceIn(from, oldAmplitudes.size)
            newAmplitudes.addAll(oldAmplitudes.subList(from, to))
            markData.value?.filter { it.timeInMills in range }?.forEach {
                newMarks.add(MarkDataBean(it.timeInMills - range.first + offset, it.version).apply {
                    markText = it.markText
                    pictureFilePath = it.pictureFilePath
                    pictureWith = it.pictureWith
                    pictureHeight = it.pictureHeight
                })
            }
            offset += range.last + 1 - range.first
        }
        return ClipResult(200, newUri, null, newAmplitudes, newMarks)
    }

    override fun onCleared() {
        super.onCleared()
        // An unsaved clip is a file only this page knows; it goes when the page closes.
        val uri = playerController.getPlayUri()
        if (!clipSaved && recordId >= 0 && uri != null && uri != MediaDBUtils.genUri(recordId)) {
            try {
                MediaDBUtils.delete(uri)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "delete unsaved clip $uri failed: $e")
            }
        }
        playerController.release()
    }

    companion object {
        private const val TAG = "EditViewModel"

        /**
         * Time of the last accepted click on the page, for the 700 ms double-click guard.
         */
        @JvmField
        var lastClickTime = 0L
    }
}
