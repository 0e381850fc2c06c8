package app.tips

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.WindowType
import com.renlano.common.databean.StartPlayModel

/**
 * Gestures of a recording row, shared by the home list (BrowseItemClickHandler) and the search
 * results (SearchItemHandler). Each handler overrides the part it serves.
 */
interface SearchItemListener {
    fun onItemClick(item: RecordDragStates)

    fun onItemLongClick(itemView: View, item: RecordDragStates) = Unit

    /** Returns true when the caller should play the row itself (small window). */
    fun onItemPlay(item: RecordDragStates): Boolean = true

    fun windowTypeLiveData(): MutableLiveData<WindowType?>? = null

    fun playModelLiveData(): MutableLiveData<StartPlayModel?>? = null

    fun isCurrentItem(item: RecordDragStates): Boolean = false

    fun playerController(): PlayerController? = null

    fun onItemDetached(item: RecordDragStates) = Unit

    fun showSummaryTip(v: View) = Unit

    fun onSummaryIconClick(item: RecordDragStates) = Unit

    fun onSummaryClick(item: RecordDragStates?) {
        item?.let { onSummaryIconClick(it) }
    }

    fun getWindowTypeData(): MutableLiveData<WindowType?>? = windowTypeLiveData()

    fun getStartPlayData(): MutableLiveData<StartPlayModel?>? = playModelLiveData()

    fun isCurrentlyPlaying(item: RecordDragStates): Boolean = isCurrentItem(item)

    fun getPlayer(): PlayerController? = playerController()

    fun play(item: RecordDragStates) {
        getPlayer()?.play(item)
    }

    fun openSearchResult(item: RecordDragStates) = Unit

    fun onBindItem(view: View, item: RecordDragStates) = Unit

    fun onViewRecycled(view: View) = Unit

    fun canPlay(item: RecordDragStates): Boolean = true
}
