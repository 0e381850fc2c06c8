/*
 * Handles each play-time update in order. It uses the one-shot needSyncTime flag to move the ruler
 * selection, then refreshes the cut state, the time text and the preview bar progress, and finally
 * pauses playback once the position reaches the current end point.
 */
package app.edit

import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.DebugUtil
import editutil.EditRecordShared
import kotlin.jvm.internal.Lambda

internal class CurrentTimeObserver(private val editFragment: EditRecordFragment) : Lambda<Unit>(1), (Long?) -> Unit {
    override fun invoke(l: Long?) {
        val needSyncTime = editFragment.viewModel.needSyncTime
        DebugUtil.d(
                "EditRecordFragment",
                "currentTimeMillisObserver: curTime = $l, needSync=$needSyncTime}"
        )
        // The flag is cleared before the ruler moves, so only the first update after it is set
        // repositions the ruler.
        if (editFragment.viewModel.needSyncTime) {
            editFragment.viewModel.needSyncTime = false
            editFragment.binding?.rulerView?.setSelectTime(l!!)
        }
        EditRecordShared.syncCutState(editFragment.binding, editFragment.viewModel)
        editFragment.updateFormattedTime(l!!)

        editFragment.binding?.preViewBar?.updateProgress(l, false)
        // While the wave is touched, touchDownPosition replaces playEndTime as the end; e.g. with
        // 3000 there, playing pauses once currentPosition reaches 3000.
        val currentEnd =
            if (editFragment.isOnWaveTouch) editFragment.touchDownPosition else editFragment.viewModel.playEndTime.getValueWithDefault()
        if (editFragment.viewModel.playerController.isPlaying() && editFragment.viewModel.currentPosition() >= currentEnd) {
            editFragment.viewModel.playerController.pause()
        }
    }
}
