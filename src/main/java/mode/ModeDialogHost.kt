package mode

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Holds the record mode dialog of the settings page: the dialog while it shows, and the settings
 * listener that takes the chosen mode (see MultiChoiceClickListener, action type 2).
 */
class ModeDialogHost(@JvmField val context: Context) {

    /**
     * The settings page listening for the chosen mode.
     */
    interface ModeCallback

    @JvmField
    var dialog: AlertDialog? = null

    @JvmField
    var callback: ModeCallback? = null
}
