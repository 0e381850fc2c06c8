/*
 * Forwards each amplitude list to the ruler view, and a fresh ArrayList copy of it to the preview
 * bar.
 */
package app.edit

import android.text.TextUtils
import android.view.View
import kotlin.jvm.internal.Lambda
import java.util.ArrayList

internal class AmplitudeListObserver(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (List<Int>?) -> Unit {
    override fun invoke(list: List<Int>?) {
        editFragment.binding?.rulerView?.setAmplitudeList(list)
        editFragment.binding?.preViewBar?.setAmplitudes(ArrayList(list!!))
    }
}
