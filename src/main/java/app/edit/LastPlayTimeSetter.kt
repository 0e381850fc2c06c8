/*
 * Passes each last play time to the ruler view; nothing happens without a binding.
 */
package app.edit

import kotlin.jvm.internal.Lambda

internal class LastPlayTimeSetter(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (Long?) -> Unit {
    override fun invoke(l: Long?) {
        editFragment.binding?.rulerView?.setLastPlayTime(l!!)
    }
}
