package app.browse2

import android.view.View
import app.drag.DragAndDropLambda
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record

/**
 * Tracks a row being dragged out of the list (drag and drop to another app) so that a touch that
 * ends without a drag can cancel it.
 */
class ItemDragHelper {
    var isDragging = false
        private set
    private var dragView: View? = null

    /** Starts the system drag of [records] (their media uris) from [view]. */
    fun startDrag(view: View, records: List<Record>) {
        dragView = view
        DragAndDropLambda(records, view) { isDragging = it }.start()
    }

    fun cancelDrag(view: View?) {
        DebugUtil.i("ItemDragHelper", "cancelDrag")
        (view ?: dragView)?.cancelDragAndDrop()
        dragView = null
        isDragging = false
    }
}
