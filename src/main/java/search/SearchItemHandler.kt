/*
 * Connects search result rows to playback and to the summary screen. It reads and writes the
 * fragment's play view model and the player held by the browse view model.
 */
package search

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.browse2.BrowseFragment
import app.browse2.ModeChangeCallback
import app.tips.PlayerController
import app.tips.RecordDragStates
import app.tips.SearchItemListener
import com.renlano.base.utils.WindowType
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.StartPlayModel
import summary.SummaryActions

class SearchItemHandler(private val fragment: SearchFragment) : SearchItemListener {

    override fun getWindowTypeData(): MutableLiveData<WindowType?> = fragment.playViewModel.windowType

    override fun getStartPlayData(): MutableLiveData<StartPlayModel?> = fragment.playViewModel.startPlayModel

    override fun isCurrentlyPlaying(item: RecordDragStates): Boolean {
        // Only mediaId is compared; with no player or no current item, the left side is null.
        return getPlayer()?.currentItem?.mediaId == item.mediaId
    }

    override fun getPlayer(): PlayerController? {
        return fragment.browseViewModel?.playerController
    }

    override fun play(item: RecordDragStates) {
        // Playback is always stopped first, and refreshPlayer always runs at the end, whether or
        // not a new start model is published.
        fragment.stopPlaying()
        // The item must be a SearchResult; any other RecordDragStates type throws
        // ClassCastException here.
        val searchResult = item as SearchResult
        // A new start model is built only when this mediaId differs from the one already pending,
        // so tapping the pending item again does not reset it.
        if ((fragment.playViewModel.startPlayModel.value?.mediaId) != item.mediaId) {
            item.let {
                // When this media is current and matches the player's play index, the model gets
                // the current player time (0 if unavailable) and whether it is playing. Otherwise
                // it gets null and false.
                val samePlayIndex =
                    isCurrentlyPlaying(it) && it.matchesIndex(
                        fragment.browseViewModel?.playerController?.playIndex()
                    )
                // The flag is set before the LiveData value changes, because setting the value can
                // notify observers straight away and they would otherwise miss the flag.
                fragment.pendingIndexFlag = true
                fragment.playViewModel.startPlayModel
                    .value = searchResult.toStartPlayModel(
                    fragment.viewModel.isSummarySearchEnabled ?: false,
                    if (samePlayIndex) (fragment.browseViewModel?.playerController
                        ?.currentPlayerTime ?: 0L) else null,
                    samePlayIndex && fragment.browseViewModel?.playerController
                        ?.isPlaying() == true
                )
                // Records the item's position and source for analytics along with the play.
                BuryingPoint.addPlayFromAndDuration(
                    "1",
                    it.position().toString(),
                    it.source
                )
                BuryingPoint.addSearch("3")
            }
        }
        fragment.browseViewModel?.refreshPlayer()
    }

    override fun openSearchResult(item: RecordDragStates) {
        // A missing activity, title or summary key ends the call silently, before pendingSearch is
        // set or the summary activity starts.
        val activityContext = fragment.activity ?: return
        val fileName = item.titleText ?: return
        val fileId = item.summaryKey ?: return

        (fragment.parentFragment as? BrowseFragment)?.pendingSearch = fileId
        // When confirmed, the callback runs a ModeChangeCallback for the parent BrowseFragment
        // with the dialog; otherwise, it keeps the dialog on the fragment.
        SummaryActions.toNotesSummaryActivity(
            activityContext,
            fileName,
            fileId,
            113
        ) { isConfirmed, dialog ->
            if (isConfirmed) {
                (fragment.parentFragment as? BrowseFragment)?.let { ModeChangeCallback(it)(true, dialog) }
            } else {
                fragment.summaryDialog = dialog
            }
        }
        SummaryStaticUtil.addClickViewSummaryEvent("search")
    }

    override fun onBindItem(view: View, item: RecordDragStates) {
    }

    override fun onViewRecycled(view: View) {
    }

    /**
     * Every item is allowed to play.
     */
    override fun canPlay(item: RecordDragStates): Boolean {
        return true
    }

    /**
     * A row click opens the summary instead of starting playback.
     */
    override fun onItemClick(item: RecordDragStates) {
        openSearchResult(item)
    }
}
