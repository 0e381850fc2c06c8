/*
 * Runs the fragment's play-range setup each time a duration value arrives.
 */
package app.edit

import kotlin.jvm.internal.Lambda

internal class DurationObserver(private val editFragment: EditRecordFragment) : Lambda<Unit>(1), (Long?) -> Unit {

    override fun invoke(l: Long?) {
        editFragment.initPlayRange(l!!)
    }
}
