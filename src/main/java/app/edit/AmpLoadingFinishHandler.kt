/*
 * Reacts to a Boolean signal, ignoring its value, by posting work to the ruler view. That work
 * pushes the view model's amplitude list, the player duration and the current play time into both
 * the ruler view and the preview bar. It then refreshes the duration text.
 */
package app.edit

import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.DebugUtil
import kotlin.jvm.internal.Lambda

internal class AmpLoadingFinishHandler(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (Boolean?) -> Unit {

    companion object {
        private fun onAmpLoadingFinish(editFragment: EditRecordFragment) {
            val duration = editFragment.viewModel.playerController.getDuration()
            val curTime = editFragment.viewModel.playerController.currentTimeMillis
                .getValueWithDefault()
            DebugUtil.d(
                "EditRecordFragment", "onAmpLoadingFinish:" +
                        "$duration, amplistsize ${editFragment.viewModel.amplitudes.value?.size}"
            )
            editFragment.binding?.rulerView?.apply {
                setAmplitudeList(editFragment.viewModel.amplitudes.value)
                setTotalTime(duration)
            }

            // The ruler's selection is set only when curTime lies in [0, duration). For example,
            // with duration 5000 a curTime of 5000 is skipped here, yet the preview bar below
            // still receives it.
            if (curTime in 0 until duration) {
                DebugUtil.i(
                    "EditRecordFragment", "onAmpLoadingFinish " +
                            "mWaveRecyclerView set select time $curTime + duraton : $duration"
                )
                editFragment.binding?.rulerView?.setSelectTime(curTime)
            }
            editFragment.binding?.preViewBar?.setTotalTime(duration)
            editFragment.binding?.preViewBar?.setSelectTime(curTime)
            editFragment.binding?.preViewBar?.setAmplitudes(editFragment.viewModel.amplitudes.value)
            editFragment.updateDurationText(duration)
        }
    }

    override fun invoke(b: Boolean?) {
        // Deferred with post, so the update runs on a later pass of the view's message loop; if
        // binding or rulerView is null, nothing is posted.
        editFragment.binding?.rulerView?.post { onAmpLoadingFinish(editFragment) }
    }
}
