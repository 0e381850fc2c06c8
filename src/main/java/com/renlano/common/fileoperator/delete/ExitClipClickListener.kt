package com.renlano.common.fileoperator.delete

import android.app.Activity
import android.content.DialogInterface
import androidx.lifecycle.ViewModel
import com.renlano.base.utils.DebugUtil

/**
 * "Exit" of the leave-cutting dialog: the unsaved cut is dropped and the cutting page closes.
 */
class ExitClipClickListener(
    private val cancelEnabled: Boolean,
    private val viewModel: ViewModel?,
    private val activity: Activity?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        DebugUtil.i("ExitClipClickListener", "exit clip, cancelEnabled=$cancelEnabled, viewModel=$viewModel")
        dialog?.dismiss()
        activity?.finish()
    }
}
