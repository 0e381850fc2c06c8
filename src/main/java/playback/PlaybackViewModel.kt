package playback

import soundfile.SoundFile
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PlayerHelperBasicCallback
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.Record
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.utils.MarkSerializUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * State of the playback screen for one record: the record's media data, its player, amplitudes,
 * marks, silence data and the flags of the dialogs the screen shows.
 */
class PlaybackViewModel : ViewModel(), PlayerHelperBasicCallback {

    /**
     * The marks of the played record, kept sorted by time. Each change is written back to the
     * record's stored marks.
     */
    inner class GlobalScopeMarkData {
        val markDataList = MutableLiveData<ArrayList<MarkDataBean>>(arrayListOf())
        val markList: LiveData<ArrayList<MarkDataBean>>
            get() = markDataList

        fun getMarkById(id: Int): MarkDataBean? = markDataList.value?.getOrNull(id)

        val markCount: LiveData<Int> = markDataList.map { it.size }

        /**
         * Gives the mark at [index] the text [name]; false for an empty name or a wrong index.
         */
        fun renameMark(name: String, index: Int): Boolean {
            val list = markDataList.value ?: return false
            val mark = list.getOrNull(index) ?: return false
            if (name.isEmpty()) return false
            mark.markText = name
            mark.isDefault = false
            markDataList.value = list
            saveMarks()
            return true
        }

        /**
         * Removes the mark at [index]; returns it, or null for a wrong index.
         */
        fun removeMark(index: Int): MarkDataBean? {
            val list = ArrayList(markDataList.value ?: return null)
            if (index !in list.indices) return null
            val removed = list.removeAt(index)
            markDataList.value = list
            saveMarks()
            return removed
        }
    }

    val recordPlayer = PlaybackPlayerController(this)
    val playerController: PlaybackPlayerController
        get() = recordPlayer

    var recordId = -1L
    var mediaId: Long
        get() = recordId
        set(value) {
            recordId = value
        }
    var startPlayModel: StartPlayModel? = null
    var autoPlay = false
    var mIsFromOtherApp = false
    var isFromOtherApp: Boolean
        get() = mIsFromOtherApp
        set(value) {
            mIsFromOtherApp = value
        }

    val recordPath = MutableLiveData<String?>()
    val recordName = MutableLiveData<String?>()
    val recordType = MutableLiveData(0)
    val mDataMimeType = MutableLiveData<String?>()
    var playRecord: Record? = null

    /**
     * Amplitudes of the record, one per [AmplitudeLoader.WINDOW_MILLIS].
     */
    val mData = MutableLiveData<List<Int>>()
    val amplitudes: MutableLiveData<List<Int>>
        get() = mData
    val soundFile: SoundFile
        get() = SoundFile(mData.value)
    private var ampLoaded = false

    /**
     * Turns true once the amplitudes are read.
     */
    val ampLoadFinished = MutableLiveData(false)

    /**
     * Set when the wave must jump to the shown time instead of following ticks.
     */
    var needSyncRulerView = false
    var isSeek = false

    val globalScopeMarkData = GlobalScopeMarkData()
    val markViewModel: GlobalScopeMarkData
        get() = globalScopeMarkData

    /**
     * The last change of the marks: 0 none, 1 deleted, 2 renamed, 3 added.
     */
    val markEvent = MutableLiveData(0)
    var markEdited = false

    /**
     * Position of the mark added last.
     */
    var lastMarkPos = -1
    private val muteDataManager = MuteDataManager()

    val mMarkListShowed = MutableLiveData(false)
    val showMarkList: MutableLiveData<Boolean>
        get() = mMarkListShowed
    val mShowConvertLayout = MutableLiveData(false)
    var showConvertLayout: (() -> LiveData<Boolean>)? = null
    val mShowSwitch = MutableLiveData(false)
    val mShowSetSpeedPop = MutableLiveData(false)
    val mShowRename = MutableLiveData(false)
    val mShowDetail = MutableLiveData(false)
    val mShowDelete = MutableLiveData(false)
    val mShowBePremium = MutableLiveData(false)
    // unpaid until a purchase says otherwise
    val mIsBasic = MutableLiveData(true)
    val mShowMarkFragment = MutableLiveData<Boolean?>(false)
    val mPlayBtnClickEnable = MutableLiveData(true)
    val mSpeedUpdate = MutableLiveData(false)
    val curOrSwitchRecordVerifyFail = MutableLiveData(false)
    val wavePlayTitleLiveData = MutableLiveData<String?>()
    val mCurrentTab = MutableLiveData(0)

    /**
     * 0 while the record has no summary; then a summary can be started.
     */
    val recordSummaryResultDataBean = MutableLiveData(0)
    var noteId: String? = null
    var summaryFilePath: String? = null

    var mShowWaitingDialog = false
    var renameFileName: String? = null
    var mIsTrimRecord = false
    private var loadJob: Job? = null
    private var saveJob: Job? = null

    override fun getPlayerUri(): Uri? =
        if (recordId > 0) ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, recordId) else null

    override fun getPlayerDuration(): Long = startPlayModel?.duration ?: 0L

    val editPlayer: PlaybackPlayerController
        get() = recordPlayer

    fun getMuteDataManager(): MuteDataManager = muteDataManager

    val markCount: LiveData<Int>
        get() = globalScopeMarkData.markCount

    /**
     * Seeks to the time picked on the seek bar and lets the wave jump there.
     */
    fun seekToTime(time: Long) {
        isSeek = false
        needSyncRulerView = true
        recordPlayer.seekTo(time)
    }

    fun muteManager(): MuteDataManager = muteDataManager

    fun checkLoadAmpFinished(): Boolean = ampLoaded

    fun getCurrentTime(): Long = recordPlayer.getCurrentTime()

    fun getShowConvertLayoutLiveData(): LiveData<Boolean> = showConvertLayout?.invoke() ?: mShowConvertLayout

    fun isRecordExit(): Boolean {
        val path = recordPath.value ?: return recordId > 0
        return File(path).exists()
    }

    /**
     * Reads the record's media row, then its amplitudes and silent stretches, and starts playing
     * when the start asked for it.
     */
    fun loadPlayInfo() {
        val id = recordId
        loadJob = viewModelScope.launch {
            val loaded = withContext(Dispatchers.IO) { queryRecord(id) }
            if (!loaded) {
                DebugUtil.w(TAG, "loadPlayInfo: no media row for id $id")
                curOrSwitchRecordVerifyFail.value = true
                return@launch
            }
            if (recordPlayer.getPlayUri() == null) {
                recordPlayer.setPlayUri(getPlayerUri())
            }
            val amplitudes = withContext(Dispatchers.IO) {
                AmplitudeLoader.load(BaseApplication.getAppContext(), getPlayerUri())
            }
            val path = playRecord?.data
            val marks = withContext(Dispatchers.IO) { PlaybackMarkStore.loadMarks(getPlayerUri(), path) }
            numberDefaultMarks(marks)
            globalScopeMarkData.markDataList.value = marks
            mData.value = amplitudes
            ampLoaded = true
            ampLoadFinished.value = true
            muteDataManager.loadMuteData(id)
            muteDataManager.onAmplitudesLoaded(amplitudes)
            if (autoPlay) {
                autoPlay = false
                startPlay()
            }
        }
    }

    private fun queryRecord(id: Long): Boolean {
        val uri = getPlayerUri() ?: return false
        return try {
            BaseApplication.getAppContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return false
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                val mime = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE).let { if (it >= 0) cursor.getString(it) else null }
                val durationIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)
                val duration = if (durationIndex >= 0) cursor.getLong(durationIndex) else 0L
                playRecord = Record(cursor, 1)
                recordPath.postValue(path)
                recordName.postValue(name)
                wavePlayTitleLiveData.postValue(name)
                mDataMimeType.postValue(mime)
                if (duration > 0 && recordPlayer.getDuration() <= 0) {
                    recordPlayer.durationLiveData.postValue(duration)
                }
                DebugUtil.i(TAG, "queryRecord id=$id name=$name")
                true
            } ?: false
        } catch (e: Exception) {
            DebugUtil.e(TAG, "queryRecord error $e")
            false
        }
    }

    fun startPlay() {
        if (!recordPlayer.isPlaying()) {
            recordPlayer.startPlayback()
        }
    }

    /**
     * Moves the play position by [SKIP_MILLIS], clamped to the record.
     */
    fun fastForward(forward: Boolean) {
        val duration = recordPlayer.getDuration()
        val current = recordPlayer.currentPosition()
        var target = if (forward) current + SKIP_MILLIS else current - SKIP_MILLIS
        if (duration > 0) target = target.coerceAtMost(duration)
        recordPlayer.seekTo(target.coerceAtLeast(0L))
    }

    /**
     * Adds a mark; returns its index in the sorted list, or -1 when one exists within a second of
     * it or the time is unknown. Text marks are stored with the record's text marks, marks with a
     * picture as picture marks.
     */
    fun addMark(fromNotification: Boolean, meta: MarkMetaData): Int {
        val time = if (meta.currentTimeMillis >= 0) meta.currentTimeMillis else getCurrentTime()
        val list = ArrayList(globalScopeMarkData.markDataList.value ?: arrayListOf())
        if (list.size >= MAX_MARK_COUNT || list.any { kotlin.math.abs(it.timeInMills - time) < 1000 }) {
            DebugUtil.i(TAG, "addMark: a mark exists near $time or the list is full")
            return -1
        }
        val bean = MarkDataBean(
            time,
            if (meta.imagePath.isNotEmpty()) MarkSerializUtil.VERSION_PICTURE else MarkSerializUtil.VERSION_NEW
        )
        if (meta.markText.isNotEmpty()) {
            bean.markText = meta.markText
            bean.isDefault = false
        } else {
            bean.isDefault = true
            bean.defaultNo = (list.maxOfOrNull { it.defaultNo } ?: 0) + 1
        }
        if (meta.imagePath.isNotEmpty()) {
            bean.pictureFilePath = meta.imagePath
            bean.pictureWith = meta.width
            bean.pictureHeight = meta.height
        }
        list.add(bean)
        list.sortBy { it.timeInMills }
        DebugUtil.i(TAG, "addMark at $time fromNotification=$fromNotification")
        // the event goes first, so the list refresh that follows runs the action it sets
        lastMarkPos = list.indexOf(bean)
        markEvent.value = 3
        globalScopeMarkData.markDataList.value = list
        saveMarks()
        return lastMarkPos
    }

    /**
     * Deletes the mark at [index] of the sorted list.
     */
    fun removeMark(index: Int): Boolean {
        val removed = globalScopeMarkData.removeMark(index) ?: return false
        DebugUtil.i(TAG, "removeMark at ${removed.timeInMills}")
        markEvent.value = 1
        markEdited = true
        return true
    }

    /**
     * Writes the current marks to the record's stored marks, off the main thread.
     */
    fun saveMarks() {
        val uri = getPlayerUri() ?: return
        val path = recordPath.value ?: playRecord?.data
        val type = playRecord?.recordType ?: 0
        val marks = ArrayList(globalScopeMarkData.markDataList.value ?: arrayListOf())
        val previous = saveJob
        saveJob = CoroutineScope(Dispatchers.IO).launch {
            previous?.join()
            PlaybackMarkStore.saveMarks(uri, path, type, marks)
        }
    }

    /**
     * Default marks read without a number (picture marks stored before their number was) get the
     * next free ones, in time order.
     */
    private fun numberDefaultMarks(marks: List<MarkDataBean>) {
        var next = (marks.maxOfOrNull { it.defaultNo } ?: 0) + 1
        marks.forEach {
            if (it.isDefault && it.defaultNo <= 0) it.defaultNo = next++
        }
    }

    fun updateName(path: String?, name: String?) {
        recordPath.value = path
        recordName.value = name
        wavePlayTitleLiveData.value = name
    }

    fun onSummaryChanged() {
        recordSummaryResultDataBean.value = 0
        noteId = null
        summaryFilePath = null
    }

    fun deleteNoteDataFromDb() {
        NoteDbUtils.deleteNoteByMediaId(mediaId.toString())
        noteId = null
        summaryFilePath = null
        recordSummaryResultDataBean.postValue(0)
    }

    /**
     * On a fresh start the summary state of a previous record is dropped.
     */
    fun destroySummaryWatcher(isRecreate: Boolean, searching: LiveData<Boolean>?) {
        if (!isRecreate) {
            onSummaryChanged()
        }
        DebugUtil.d(TAG, "destroySummaryWatcher searching=${searching?.value}")
    }

    fun onStopPlay() {
        recordPlayer.stopPlay()
    }

    /**
     * Forgets the played record and stops its player.
     */
    fun clearPlayData() {
        loadJob?.cancel()
        recordPlayer.release()
        startPlayModel = null
        recordId = -1L
        recordPath.value = null
        recordName.value = null
        mData.value = emptyList()
        ampLoaded = false
        ampLoadFinished.value = false
        globalScopeMarkData.markDataList.value = arrayListOf()
        markEvent.value = 0
        muteDataManager.release()
    }

    fun destroy() {
        recordPlayer.release()
        muteDataManager.release()
    }

    override fun onCleared() {
        destroy()
        super.onCleared()
    }

    companion object {
        private const val TAG = "PlaybackViewModel"
        private const val SKIP_MILLIS = 3000L
        private const val MAX_MARK_COUNT = 50

        /**
         * Time of the last accepted play tap, shared by all instances.
         */
        @JvmField
        var sLastPlayClickTime = 0L
    }
}
