package draviria

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.record.draviria.PopPicture
import kotlin.math.abs

/**
 * State of the picture selection page: the recording's marks, the offered pictures, the chosen
 * ones and how many more marks fit.
 */
class PictureSelectViewModel : ViewModel() {

    val marks: MutableList<MarkDataBean> = ArrayList()
    var popPictures: ArrayList<PopPicture> = ArrayList()

    /** How many pictures may still be chosen. */
    var maxCount = 0

    /** Select all is refused: some pictures are left out or there are more than free slots. */
    var hasOverLimit = false
    var allSelected = false

    val selectedLive = MutableLiveData<ArrayList<PopPicture>>(ArrayList())
    val allSelectedLive = MutableLiveData<Boolean>()

    /**
     * A mark already stands within a second of the picture's recording time, so it can't be added.
     */
    fun isInserted(picture: PopPicture): Boolean =
        marks.any { abs(it.timeInMills - picture.recordTime) < SAME_MARK_TIME }

    /**
     * Whether the picture at [position] may be toggled: it is chosen already, or there is a free slot.
     */
    fun isSelected(position: Int): Boolean {
        val picture = popPictures.getOrNull(position) ?: return false
        val selected = selectedLive.value ?: return maxCount > 0
        return selected.contains(picture) || selected.size < maxCount
    }

    companion object {
        private const val SAME_MARK_TIME = 1000L
    }
}
