/*
 * Ties a guide dialog to the hosting activity's lifecycle. Construction registers the object as an
 * observer; on destroy it unregisters itself and closes whatever dialog is held in dialogHolder,
 * which is assigned from outside. The callback is stored but never called here.
 */
package com.renlano.privacypolicy.functionguide

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import guidedialog.GuideDialogHolder
import privacy.FunctionGuideDelegate as FunctionGuide

class FunctionGuideDelegate(
    private val context: AppCompatActivity,
    private val callback: ((Boolean) -> Unit)?
) : FunctionGuide, DefaultLifecycleObserver {

    var dialogHolder: GuideDialogHolder? = null

    init {
        context.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        cancelDialog()
    }

    override fun show() {
    }

    /**
     * Dismisses the dialog only while it is still showing, then drops the dialog and the holder. A
     * second call finds a null holder and does nothing.
     */
    private fun cancelDialog() {
        dialogHolder?.let {
            if (it.dialog?.isShowing == true) {
                it.dialog?.dismiss()
            }
            it.dialog = null
        }
        dialogHolder = null
    }
}
