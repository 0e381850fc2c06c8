/*
 * Shows a rotating progress dialog for an activity and ties its animation to whether the dialog
 * window is attached. show builds the dialog with a string-resource message, applies the cancel
 * options, registers this object as a window attach listener and keeps the dialog.
 * onWindowAttached starts the progress animation. onWindowDetached pauses it, unregisters, and
 * drops both activity and dialog, so show does nothing once the window has detached.
 */
package com.renlano.common.dialog

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.ViewUtils
import com.support.appcompat.R

class LoadingDialog(
    var activity: Activity?
) : ViewTreeObserver.OnWindowAttachListener {

    /**
     * Null before show and again after the window detaches.
     */
    private var mDialog: AlertDialog? = null

    fun dismiss() {
        DebugUtil.i(TAG, "dismiss")
        mDialog?.dismiss()
    }

    override fun onWindowAttached() {
        DebugUtil.i(TAG, "onWindowAttached")
        val animationView: EffectiveAnimationView? = mDialog?.window?.decorView?.findViewById(R.id.progress);
        animationView?.playAnimation()
    }

    override fun onWindowDetached() {
        DebugUtil.i(TAG, "onWindowDetached")
        val decorView = mDialog?.window?.decorView
        decorView?.let {
            it.findViewById<EffectiveAnimationView>(R.id.progress)?.pauseAnimation()
            it.viewTreeObserver?.removeOnWindowAttachListener(this)
        }
        activity = null;
        mDialog = null;
    }

    /**
     * Does nothing when activity is null, which includes any call after onWindowDetached.
     */
    fun show(id: Int, cancelable: Boolean = false, isTouchOutSide: Boolean = false) {
        activity?.let {activityNotNull ->
            val dialog = COUIRotatingDialogBuilder(activityNotNull, activityNotNull.getString(id)).run {
                DebugUtil.i(TAG, "show")
                val dialog = show()
                dialog.setCancelable(cancelable)
                dialog.setCanceledOnTouchOutside(isTouchOutSide)
                addOnWindowAttachListener(dialog)
                ViewUtils.updateWindowLayoutParams(dialog.window)
                dialog
            }
            mDialog = dialog;
        }
    }

    private fun addOnWindowAttachListener(dialog: AlertDialog?) {
        dialog?.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(this)
    }

    fun isShowing(): Boolean {
        // Returns false before show and after detach, since mDialog is null then.
        return mDialog?.isShowing ?: false
    }

    companion object {
        private const val TAG = "LoadingDialog"
    }
}
