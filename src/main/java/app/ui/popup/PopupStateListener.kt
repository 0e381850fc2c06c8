package app.ui.popup

/**
 * Callbacks a popup uses to report showing, dismissal and an integer result.
 */
interface PopupStateListener {
    fun onDismiss()
    fun onShow()
    fun onResult(result: Int)
}
