package app.ui.popup

import android.app.Activity
import androidx.appcompat.app.g_2

/**
 * Mutable holder; listener and dialog stay null until assigned, style defaults 0.
 */
class PopupHost(var activity: Activity) {
    var listener: PopupStateListener? = null
    var dialog: g_2? = null
    var style: Int = 0
}
