/*
 * Handles the browse list's item gestures by reading and writing the shared RecordDragStates maps
 * and the fragment's play view model. A long press either adds the item to the checked records of
 * its group or switches that group into edit mode. A tap either toggles selection in edit mode or
 * publishes a StartPlayModel that carries seek and auto-play decisions taken from the player
 * controller. The summary icon saves the note id on the fragment before opening the summary
 * screen, and responseStartNoteAction later uses that id as its fallback.
 */
package app.browse2

import android.view.View
import androidx.lifecycle.MutableLiveData
import app.tips.PlayerController
import app.tips.RecordDragStates
import app.tips.SearchItemListener
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.utils.TipUtil
import summary.SummaryActions
import java.util.concurrent.ConcurrentHashMap

internal class BrowseItemClickHandler(
    private val fragment: BrowseFragment
) : SearchItemListener {
    override fun onItemLongClick(
        itemView: View,
        item: RecordDragStates
    ) {
        // View model state is reset before the edit-mode flags are read, whatever branch follows.
        fragment.viewModel.resetStates()
        // Edit mode is looked up by the fragment's selectionKey here, but by the item's groupKey
        // in the else branch.
        val isInPendingDelete = RecordDragStates.editModeStates[fragment.selectionKey]?.value == true
        var isFileExit = true
        if (isInPendingDelete) {
            // If the group has no LiveData entry, a fresh map is built, and the safe call below
            // leaves it unstored.
            val map = RecordDragStates.checkedRecords[item.groupKey]?.value ?: ConcurrentHashMap()
            // A record that is already checked is not added twice; it only sets isFileExit to
            // false so the shorter value is passed to the animation.
            if (!map.containsKey(item.mediaId)) {
                map[item.mediaId] = item
                // The same map is assigned back to value so that observers of the group are
                // notified.
                RecordDragStates.checkedRecords[item.groupKey]?.value = map
            } else {
                isFileExit = false
            }
            fragment.animateItem(itemView, false, if (isFileExit) 320 else 200)
        } else {
            // Edit mode is only switched on when the group is not already in it, so repeated long
            // presses do not toggle selection again.
            if (RecordDragStates.editModeStates[item.groupKey]?.value != true) {
                // When the file is missing, the press only logs, yet the animation below still
                // runs.
                if (item.fileExists()) {
                    RecordDragStates.dragStarted = true
                    RecordDragStates.editModeStates[item.groupKey]?.value = true
                    item.toggleSelect()
                } else {
                    DebugUtil.i("ItemBrowseRecordViewModel", "onLongClick  file is not exit")
                }
            }
            fragment.animateItem(itemView, true, 547)
        }
    }

    /**
     * Returns true and publishes nothing while the window is SMALL; for any other window type,
     * including null, it publishes a start model, clears pendingRecord and returns false.
     */
    override fun onItemPlay(item: RecordDragStates): Boolean {
        val currWindowType = windowTypeLiveData().value
        return if (currWindowType != WindowType.SMALL) {
            fragment.playViewModel().startPlayModel.value = item.toStartPlayModel(
                fragment.viewModel.playerController.isAutoPlay,
                null,
                false
            )
            RecordDragStates.pendingRecord = null
            false
        } else {
            true
        }
    }

    override fun windowTypeLiveData(): MutableLiveData<WindowType?> = fragment.playViewModel().windowType

    override fun playModelLiveData(): MutableLiveData<StartPlayModel?> = fragment.playViewModel().startPlayModel

    /**
     * False when the player has no current item, otherwise true only if the media ids match.
     */
    override fun isCurrentItem(item: RecordDragStates): Boolean {
        return (playerController().currentItem != null)
                && playerController().currentItem?.mediaId == item.mediaId
    }

    override fun playerController(): PlayerController = fragment.viewModel.playerController

    override fun onItemDetached(item: RecordDragStates) {
    }

    override fun showSummaryTip(v: View) {
        DebugUtil.i("BrowseFragment", "showSummaryTip")
        // When the tip check runs its callback, the fragment's clearedStates entry is reset to
        // null.
        TipUtil.checkShow(
            { v },
            "key_tips_summary",
            null,
            lifecycle = fragment.lifecycle,
            showOnDirectly = false,
            postCallback = {
                RecordDragStates.clearedStates[fragment.selectionKey] = null
            }
        )
    }

    /**
     * In edit mode a tap only toggles selection, which is reported as "1"; otherwise it may start
     * playback, which is reported as "0".
     */
    override fun onItemClick(item: RecordDragStates) {
        if (RecordDragStates.editModeStates[fragment.selectionKey]?.value == true) {
            item.toggleSelect()
            BuryingPoint.addClickBrowseRecordFile("1")
        } else {
            // True when the already published start model holds this same mediaId, so tapping the
            // item already loaded does nothing.
            val isOtherItemPlaying =
                fragment.playViewModel().startPlayModel.value?.mediaId == item.mediaId
            if (!isOtherItemPlaying && item.fileExists()) {
                // Requires both a matching current item and the same record from the controller,
                // so playback can resume rather than restart.
                val hasSameRecord = isCurrentItem(item) &&
                        item.isSameRecord(fragment.viewModel.playerController.currentRecord())

                fragment.playViewModel().startPlayModel.value =
                    item.toStartPlayModel(
                        fragment.viewModel.playerController.isAutoPlay,
                        null,
                        false
                    ).also {
                        // A resume keeps the player's current position, for example a record
                        // paused at 42000 ms restarts there.
                        if (hasSameRecord) {
                            it.seekToMill = fragment.viewModel.playerController.currentPlayerTime
                        }
                        // A playing player always keeps playing; otherwise playback starts
                        // automatically only for the same record with isAutoPlay set, so a new
                        // record while paused loads without playing.
                        it.autoPlay =
                            if (fragment.viewModel.playerController.isPlaying()) true
                            else (hasSameRecord && fragment.viewModel.playerController
                                .isAutoPlay)
                    }
                // States are reset only after the new start model is published.
                fragment.viewModel.resetStates()
                BuryingPoint.addPlayFromAndDuration(
                    "1",
                    item.duration().toString(),
                    item.playFrom
                )
                BuryingPoint.addClickBrowseRecordFile("0")
            }
        }
    }

    override fun onSummaryIconClick(item: RecordDragStates) {
        val mediaId = item.summaryKey
        val noteId = item.noteId
        val activity = fragment.activity
        if (activity != null) {
            // Both summaryKey and noteId must be present; if either is null, the tap is silently
            // ignored.
            if (mediaId != null && noteId != null) {
                // Saved before launching so that responseStartNoteAction can use this id when it
                // is called with null.
                fragment.currentNoteId = noteId
                SummaryActions.toNotesSummaryActivity(
                    activity,
                    mediaId,
                    noteId,
                    113,
                    callback = ModeChangeCallback(fragment)
                )
                SummaryStaticUtil.addClickViewSummaryEvent("main")
            }
        } else {
            DebugUtil.e("BrowseFragment", "clickSummaryIcon activity is null!")
        }
    }
}
