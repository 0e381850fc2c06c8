/*
 * Refreshes the shared cut state, then passes each new cut start time to the ruler view and the
 * preview bar.
 */
package app.edit

import editutil.EditRecordShared
import kotlin.jvm.internal.Lambda

internal class CutStartTimeObserver(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (Long?) -> Unit {
    override fun invoke(l: Long?) {
        EditRecordShared.syncCutState(editFragment.binding, editFragment.viewModel)
        editFragment.binding?.rulerView?.setCutStartTime(l!!)
        editFragment.binding?.preViewBar?.setCutStartTime(l!!)
    }
}
