/*
 * On each total-time change, sets the preview bar's total. If a ruler view exists, it also sets
 * the ruler's total and re-selects the player's current time.
 */
package app.edit

import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.DebugUtil
import kotlin.jvm.internal.Lambda

internal class TotalTimeObserver(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (Long?) -> Unit {
    override fun invoke(l: Long?) {
        editFragment.binding?.preViewBar?.setTotalTime(l!!)
        editFragment.binding?.rulerView?.apply {
            val curTime = editFragment.viewModel.playerController.currentTimeMillis
                .getValueWithDefault()
            DebugUtil.d(
                "EditRecordFragment",
                "startplay total time = $l ,mCurrentTimeMillis = $curTime"
            )
            setTotalTime(l!!)
            // The selection is applied after the total, so it is measured against the new length.
            setSelectTime(curTime)
        }
    }

}
