package com.renlano.common.flexible

import android.content.Intent
import android.graphics.Rect
import android.view.View

/**
 * Anchors the system share sheet to the view that opened it (its rectangle on screen).
 */
object FollowHandDialogUtils {
    @JvmStatic
    fun addShareDialogAnchor(anchorView: View?, intent: Intent) {
        anchorView ?: return
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val rect = Rect(location[0], location[1], location[0] + anchorView.width, location[1] + anchorView.height)
        intent.sourceBounds = rect
    }
}
