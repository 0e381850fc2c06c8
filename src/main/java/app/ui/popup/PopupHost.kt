package app.ui.popup

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Mutable holder pairing an activity with an optional popup listener, dialog and integer style.
 */
class PopupHost(var activity: Activity) {
    var listener: PopupStateListener? = null
    var dialog: AlertDialog? = null
    var style: Int = 0
}
