package selection

import androidx.lifecycle.MutableLiveData
import com.renlano.common.databean.Record
import java.util.concurrent.ConcurrentHashMap

/**
 * The records selected in the list of each task, by task id, keyed by media id.
 */
object RecordSelection {
    @JvmField
    val taskSelectedMaps: ConcurrentHashMap<Int, MutableLiveData<ConcurrentHashMap<Long, Record>>> = ConcurrentHashMap()
}
