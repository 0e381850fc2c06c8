package app.edit

import com.garberex.responsiveui.config.UIConfig
import com.renlano.base.utils.DebugUtil
import editrecord.shared.EditRecordShared
import kotlin.jvm.internal.Lambda

internal class UiConfigChangeHandler(private val editFragment: EditRecordFragment) : Lambda<Unit>(1),
    (UIConfig.Status?) -> Unit {

    override fun invoke(status: UIConfig.Status?) {
        DebugUtil.d("EditRecordFragment", "onUI config change to $status")
        editFragment.requestLayoutForConfig()
        // The dialog's state is synced before it is dismissed and rebuilt for the new
        // configuration; a dialog that is not showing is left alone.
        if (EditRecordShared.saveClipDialog?.isShowing == true) {
            editFragment.syncDialogState()
            EditRecordShared.saveClipDialog?.dismiss()
            EditRecordShared.saveClipDialog = null
            editFragment.showSaveClipDialog(true)
        }
    }

}
