package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import listener.FormatSelectListener

/**
 * Holds the audio format dialog of the settings page: the dialog while it shows, and the listener
 * that stores the chosen format (see app.ui.popup.PopupClickListener, type 2).
 */
class FormatDialogHelper(@JvmField val context: Context) {

    @JvmField
    var dialog: AlertDialog? = null

    @JvmField
    var onSettingListener: FormatSelectListener? = null
}
