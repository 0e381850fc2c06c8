/*
 * On each UI config change, requests a layout for the new config. If the shared save dialog is
 * showing, it is replaced with a new one.
 */
package app.edit

import com.garberex.responsiveui.config.UIConfig
import com.renlano.base.utils.DebugUtil
import editutil.EditRecordShared
import kotlin.jvm.internal.Lambda

internal class UiConfigChangeHandler(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (UIConfig.Status?) -> Unit {

    override fun invoke(status: UIConfig.Status?) {
        DebugUtil.d("EditRecordFragment", "onUI config change to $status")
        EditRecordFragment.requestLayoutForConfig(editFragment)
        // syncDialogState runs before the old dialog is dismissed, and the shared reference is
        // nulled before showSaveClipDialog(true) opens the new one.
        if (EditRecordShared.saveDialog?.isShowing == true) {
            editFragment.syncDialogState()
            EditRecordShared.saveDialog?.dismiss()
            EditRecordShared.saveDialog = null
            editFragment.showSaveClipDialog(true)
        }
    }

}
