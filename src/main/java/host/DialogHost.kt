package host

/**
 * An activity that shows the cloud-sync state dialog for its list; [callback] runs when the dialog
 * is done.
 */
interface DialogHost {
    fun onSyncStateChanged(remove: Boolean, hasError: Boolean, callback: () -> Unit)
}
