/*
 * Positions a popup list window at the centre of its anchor's visible rectangle, shifted by the
 * padding of the popup background drawable, which is read once at construction. The horizontal
 * offset depends on the locale's layout direction, and measurement always passes false to the
 * superclass.
 */
package app.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.support.appcompat.R
import java.util.Locale

@SuppressLint("PrivateResource")
class PaddedPopupWindow(context: Context) : COUIPopupListWindow(context) {
    private val padding = Rect()

    init {
        try {
            // If the drawable is missing or loading throws, the padding stays all zeros.
            ContextCompat.getDrawable(context, R.drawable.coui_popup_window_bg)?.getPadding(padding)
        } catch (ignored: Exception) {
        }
    }

    override fun measurePopupWindow(v: Boolean) {
        // The argument is ignored, so measurement always uses false.
        super.measurePopupWindow(false)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // With a null anchor nothing is shown.
        parent ?: return
        val rect = Rect()
        parent.getGlobalVisibleRect(rect)
        // In left-to-right layouts the window ends near the anchor's centre: centerX 500, width
        // 300 and left padding 20 give x 220. In right-to-left layouts it starts at 480.
        super.showAtLocation(parent, gravity,
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR)
                rect.centerX() - width + padding.left
            else rect.centerX() - padding.left,
            rect.centerY() - padding.top)
    }
}
