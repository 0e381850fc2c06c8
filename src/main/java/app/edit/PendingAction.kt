package app.edit

/**
 * Work the cutting page posted for later; [target] is the page it runs on, dropped when the page
 * goes.
 */
class PendingAction(var target: EditRecordFragment?) : Runnable {
    var action: ((EditRecordFragment) -> Unit)? = null

    override fun run() {
        target?.let { action?.invoke(it) }
    }
}
