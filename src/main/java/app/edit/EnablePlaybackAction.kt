/*
 * Marks the play range as pending, then enables playback in the view model.
 */
package app.edit

import kotlin.jvm.internal.Lambda

internal class EnablePlaybackAction(private val editFragment: EditRecordFragment) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        editFragment.viewModel.isPlayRangePending = true
        editFragment.viewModel.updatePlayEnabled(true)
    }
}
