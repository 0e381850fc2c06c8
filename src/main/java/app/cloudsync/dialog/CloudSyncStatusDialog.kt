/*
 * Declares the operations a status dialog implementation must provide, including visibility
 * checks.
 */
package app.cloudsync.dialog

interface CloudSyncStatusDialog {
    fun attach()

    fun isShowing(): Boolean

    fun dismiss()

    fun detach()

    fun show()

    fun release()
}
