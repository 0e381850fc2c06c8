/*
 * Takes a string it ignores; if the player is playing, playback stops, the ruler becomes
 * scrollable again and its selection moves to the player's current time.
 */
package app.edit

import com.renlano.base.ext.getValueWithDefault
import kotlin.jvm.internal.Lambda

internal class DoTimeSetCallback(private val editFragment: EditRecordFragment) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(it: String) {
        if (editFragment.viewModel.playerController.isPlaying()) {
            editFragment.viewModel.playerController.stopPlay()
            editFragment.binding?.rulerView?.let { waveRecyclerView ->
                waveRecyclerView.setIsCanScrollTimeRuler(true)
                waveRecyclerView.setSelectTime(editFragment.viewModel.playerController.currentTimeMillis.getValueWithDefault())
            }
        }
    }
}
