package mark

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PlayerHelperCallback
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.MarkSerializUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.math.abs

/**
 * The marks of the recording in progress, in time order: at most [MAX_MARK_COUNT], none within
 * [MIN_MARK_GAP] ms of another. Text marks are numbered by [markNoGenerator]. [isRecording] tells
 * a recording's manager from a player's.
 */
class RecordMarkManager(
    owner: Any?,
    coroutineScope: CoroutineScope?,
    val isRecording: Boolean
) {
    /** Hands out the numbers of default-named marks: 1, 2, 3 ... */
    class MarkNoGenerator {
        private var lastNo = 0

        @Synchronized
        fun nextNo(): Int = ++lastNo

        @Synchronized
        fun reset() {
            lastNo = 0
        }
    }

    val logTag = "RecordMarkManager"
    var lifecycleOwner: LifecycleOwner? = owner as? LifecycleOwner
    var coroutineScope: CoroutineScope? = coroutineScope
    var playerHelperCallback: PlayerHelperCallback? = owner as? PlayerHelperCallback
    val markNoGenerator = MarkNoGenerator()
    val markDataList = MutableLiveData<MutableList<MarkDataBean>>(ArrayList())

    /** The scope persisting work runs in; a fresh main scope once the owner's scope is dropped. */
    val scope: CoroutineScope
        get() = coroutineScope ?: MainScope()

    /**
     * Adds a mark at the meta's time (set by the caller) and returns its position, or -1 when the
     * list is full or another mark is too close.
     */
    fun addMark(meta: com.renlano.common.databean.MarkMetaData): Int {
        val time = meta.currentTimeMillis
        if (time < 0 || !isMarkEnabled(time)) {
            DebugUtil.i(logTag, "addMark refused at $time")
            return -1
        }
        val list = markDataList.value ?: ArrayList()
        val bean = MarkDataBean(
            time, if (meta.imagePath.isNotEmpty()) MarkSerializUtil.VERSION_PICTURE else MarkSerializUtil.VERSION_NEW
        )
        if (meta.markText.isNotEmpty()) {
            bean.markText = meta.markText
            bean.isDefault = false
        } else {
            bean.isDefault = true
            bean.defaultNo = markNoGenerator.nextNo()
        }
        if (meta.imagePath.isNotEmpty()) {
            bean.pictureFilePath = meta.imagePath
            bean.pictureWith = meta.width
            bean.pictureHeight = meta.height
        }
        list.add(bean)
        list.sortBy { it.timeInMills }
        markDataList.postValue(list)
        return list.indexOf(bean)
    }

    fun getMark(index: Int): MarkDataBean? = markDataList.value?.getOrNull(index)

    /**
     * Room for one more mark; with [time] >= 0 also no mark within [MIN_MARK_GAP] ms of it.
     */
    fun isMarkEnabled(time: Long): Boolean {
        val list = markDataList.value ?: return true
        if (list.size >= MAX_MARK_COUNT) return false
        if (time < 0) return true
        return list.none { abs(it.timeInMills - time) < MIN_MARK_GAP }
    }

    fun removeMark(position: Int): MarkDataBean? {
        val list = markDataList.value ?: return null
        if (position !in list.indices) return null
        val removed = list.removeAt(position)
        markDataList.postValue(list)
        return removed
    }

    fun renameMark(name: String, position: Int): Boolean {
        val bean = getMark(position) ?: return false
        if (name.isEmpty()) return false
        bean.markText = name
        bean.isDefault = false
        markDataList.value?.let { markDataList.postValue(it) }
        return true
    }

    companion object {
        const val MAX_MARK_COUNT = 50
        const val MIN_MARK_GAP = 1000L
    }
}
