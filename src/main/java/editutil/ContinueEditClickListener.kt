package editutil

import android.content.DialogInterface

/**
 * "Continue" of the leave-cutting dialog: the dialog closes and the cutting goes on.
 */
class ContinueEditClickListener private constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    companion object {
        @JvmField
        val INSTANCE = ContinueEditClickListener()
    }
}
