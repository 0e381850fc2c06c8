/*
 * Shows clipping progress in the fragment's alert dialog: each integer sets the dialog's progress
 * bar and becomes a percent appended to the clipping label in the title.
 */
package app.edit

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.renlano.base.BaseApplication
import com.renlano.base.utils.RtlUtils
import com.support.appcompat.R
import editutil.EditRecordShared
import kotlin.jvm.internal.Lambda

internal class ClipProgressObserver(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (Int?) -> Unit {

    override fun invoke(integer: Int?) {
        // Nothing happens when the fragment has no alert dialog.
        editFragment.alertDialog?.let { dialog ->
            val progressBar = dialog.findViewById<COUIHorizontalProgressBar>(R.id.progress)
            progressBar?.progress = (integer!!)
            // For example, 42 gives the label followed by "42%"; for right-to-left languages the
            // percent text is first passed through RtlUtils.addDirectionSymbolForRtl.
            dialog.setTitle(integer?.let {
                val clipping = BaseApplication.getAppContext().resources
                    .getString(com.renlano.common.R.string.record_clipping)
                val percent = "$it%"
                "$clipping${
                    if (BaseApplication.sIsRTLanguage) RtlUtils.addDirectionSymbolForRtl(percent).toString() else percent
                }"
            })
        }
    }
}
