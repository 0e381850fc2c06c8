package app.tips

import android.animation.Animator
import android.provider.MediaStore
import android.content.ContentUris
import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.common.databean.Record
import com.renlano.common.databean.StartPlayModel
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * One recording row of the home list or of the search results ("ItemBrowseRecordViewModel"). The
 * companion holds the per-tab edit-mode and selection state that the list, the toolbar and the
 * bottom navigation share.
 */
open class RecordDragStates {
    var mediaId: Long = -1L
    /** Tab (browse mode) this row belongs to; keys the companion state maps. */
    var groupKey: Int = 0
    var data: String? = null
    var displayName: String? = null
    var relativePath: String? = null
    var mimeType: String? = null
    var size: Long = 0L
    var dateModified: Long = 0L
    var mDuration: Long = 0L
    var recordType: Int = 0
    var summaryKey: String? = null
    var noteId: String? = null
    var playFrom: String? = null
    var source: String? = null
    var taskId: Int = 0

    /** Title shown in the row: the display name without its extension. */
    open val titleText: String?
        get() = displayName?.substringBeforeLast('.')

    fun duration(): Long = mDuration

    fun position(): Int = groupKey

    fun matchesIndex(index: Int?): Boolean = index != null && index == groupKey

    fun fileExists(): Boolean {
        val path = data ?: return false
        return File(path).exists()
    }

    fun isSameRecord(other: RecordDragStates?): Boolean {
        return other != null && other.mediaId == mediaId && other.data == data
    }

    fun isSelected(): Boolean = checkedRecords[groupKey]?.value?.containsKey(mediaId) == true

    /** Adds this row to its tab's selection or removes it, and publishes the new selection. */
    fun toggleSelect() {
        val liveData = checkedRecords.getOrPut(groupKey) { MutableLiveData(ConcurrentHashMap()) }
        val map = liveData.value ?: ConcurrentHashMap()
        if (map.containsKey(mediaId)) {
            map.remove(mediaId)
        } else {
            map[mediaId] = this
        }
        liveData.value = map
        checkedCountStates.getOrPut(groupKey) { MutableLiveData(0) }.value = map.size
    }

    fun toStartPlayModel(autoPlay: Boolean, seekToMill: Long?, isPlaying: Boolean): StartPlayModel {
        val model = StartPlayModel(mediaId)
        model.autoPlay = autoPlay || isPlaying
        if (seekToMill != null) {
            model.seekToMill = seekToMill
        }
        return model
    }

    /** This row as the media record that the file operations (rename, delete, drag) take. */
    fun toRecord(): Record = Record().also {
        it.id = mediaId
        it.data = data
        it.displayName = displayName
        it.relativePath = relativePath
        it.mimeType = mimeType
        it.fileSize = size
        it.dateModied = dateModified
        it.duration = mDuration
    }

    fun contentUri() = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordDragStates) return false
        return mediaId == other.mediaId && data == other.data && displayName == other.displayName &&
                dateModified == other.dateModified && mDuration == other.mDuration && size == other.size
    }

    override fun hashCode(): Int = mediaId.hashCode()

    companion object {
        /** Edit (multi-select) mode per tab. */
        @JvmField
        val editModeStates = ConcurrentHashMap<Int, MutableLiveData<Boolean>>()
        /** Selected rows per tab, by media id. */
        @JvmField
        val checkedRecords = ConcurrentHashMap<Int, MutableLiveData<ConcurrentHashMap<Long, RecordDragStates>>>()
        /** The records an edit-bar dialog (rename, delete) works on, per task id, by media id. */
        @JvmField
        val mainDialogStatesMap = ConcurrentHashMap<Int, MutableLiveData<ConcurrentHashMap<Long, Record>>>()
        @JvmField
        val checkedCountStates = ConcurrentHashMap<Int, MutableLiveData<Int>>()
        /** Per-tab flag that the summary tip has been shown; cleared when the tip is gone. */
        @JvmField
        val clearedStates = HashMap<Int, Any?>()
        @JvmField
        var editModeChanged = false
        @JvmField
        var animator: Animator? = null
        @JvmField
        var listener: Animator.AnimatorListener? = null
        @JvmField
        var dragStarted = false
        @JvmField
        var pendingRecord: RecordDragStates? = null

        /** Creates the state holders of a tab once. */
        @JvmStatic
        fun ensureTab(tabId: Int) {
            editModeStates.getOrPut(tabId) { MutableLiveData(false) }
            checkedRecords.getOrPut(tabId) { MutableLiveData(ConcurrentHashMap()) }
            checkedCountStates.getOrPut(tabId) { MutableLiveData(0) }
        }

        @JvmStatic
        fun appContext() = BaseApplication.getAppContext()
    }
}
