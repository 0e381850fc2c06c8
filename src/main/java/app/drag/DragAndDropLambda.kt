/*
 * Starts a system drag of records from a view. RecordClipData turns the records into clip data,
 * and a NoteDragShadowBuilder sized by the item count draws the shadow. The boolean from
 * startDragAndDrop goes to the callback before it is logged, and any throwable is logged and
 * swallowed.
 */
package app.drag

import android.view.View
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.drag.view.NoteDragShadowBuilder
import com.renlano.common.databean.Record

class DragAndDropLambda(
    private val list: List<Record>,
    private val view: View,
    private val resultCallback: (Boolean) -> Unit
) {
    fun start() {
        try {
            val clipData = RecordClipData.buildClipData(list)
            // Null clip data, as for an empty list, means no drag starts and the callback is not
            // called.
            if (clipData != null) {
                val itemCount = clipData.itemCount
                val result = view.startDragAndDrop(
                    clipData,
                    NoteDragShadowBuilder(view, itemCount),
                    "drag_from_recorder",
                    769
                )
                resultCallback(result)
                DebugUtil.i("RecordFileDragHelper", "startDragAndDrop clipData.itemCount=" + clipData.itemCount + ", result=" + result)
            }
        } catch (ex: Throwable) {
            DebugUtil.e("RecordFileDragHelper", "startDragAndDrop error", ex)
        }
    }
}
