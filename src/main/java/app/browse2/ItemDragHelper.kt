package app.browse2

import android.view.View
import com.renlano.base.utils.DebugUtil

/**
 * Tracks a row being dragged out of the list (drag and drop to another app) so that a touch that
 * ends without a drag can cancel it.
 */
class ItemDragHelper {
    var isDragging = false
        private set
    private var dragView: View? = null

    fun startDrag(view: View) {
        dragView = view
        isDragging = true
    }

    fun cancelDrag(view: View?) {
        DebugUtil.i("ItemDragHelper", "cancelDrag")
        (view ?: dragView)?.cancelDragAndDrop()
        dragView = null
        isDragging = false
    }
}
