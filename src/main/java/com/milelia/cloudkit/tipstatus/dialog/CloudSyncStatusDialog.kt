/*
 * show attaches the observer, builds the AlertDialog on first use and reuses it afterwards. Each
 * status TipStatusManager posts then rewrites the message. release dismisses, detaches and drops
 * the dialog, so the next show builds a new one. With a LifecycleOwner the observation follows its
 * lifecycle; without one it lasts until detach or release.
 */
package com.milelia.cloudkit.tipstatus.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import cloudtip.CloudTipStatus
import com.milelia.cloudkit.R
import com.milelia.cloudkit.tipstatus.TipStatusManager
import app.cloudsync.dialog.CloudSyncStatusDialog as ICloudSyncStatusDialog

/**
 * The dialog the home cloud tip opens: the current sync state and the number of recordings still
 * to sync, kept up to date from TipStatusManager while attached.
 */
class CloudSyncStatusDialog(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner?
) : ICloudSyncStatusDialog {

    private var dialog: AlertDialog? = null
    private var attached = false

    /**
     * Runs on the main thread; before the first show there is no dialog, so updates are dropped.
     */
    private val observer = Observer<CloudTipStatus?> { status ->
        dialog?.setMessage(messageOf(status))
    }

    /**
     * A null status, e.g. before anything was posted, reads as STATE_DEFAULT with count 0.
     */
    private fun messageOf(status: CloudTipStatus?): String =
        TipStatusManager.getStatusText(context, status?.getState() ?: CloudTipStatus.STATE_DEFAULT, status?.getCount() ?: 0)

    override fun attach() {
        // Guards against adding the same observer twice.
        if (attached) return
        attached = true
        val owner = lifecycleOwner
        if (owner != null) {
            TipStatusManager.getTipStatusLiveData().observe(owner, observer)
        } else {
            TipStatusManager.getTipStatusLiveData().observeForever(observer)
        }
    }

    override fun detach() {
        if (!attached) return
        attached = false
        TipStatusManager.getTipStatusLiveData().removeObserver(observer)
    }

    override fun isShowing(): Boolean = dialog?.isShowing == true

    override fun show() {
        attach()
        val d = dialog ?: AlertDialog.Builder(context)
            .setTitle(R.string.sync_record)
            .setMessage(messageOf(TipStatusManager.getTipStatusLiveData().value))
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .also { dialog = it }
        d.show()
    }

    /**
     * Dismissing keeps the observer attached; only detach or release removes it.
     */
    override fun dismiss() {
        dialog?.dismiss()
    }

    override fun release() {
        dismiss()
        detach()
        dialog = null
    }
}
