/*
 * Cancels a pending item drag when a touch sequence ends on the list, by checking the fragment's
 * drag helper on up, cancel or outside events.
 */
package app.browse2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.utils.DebugUtil

internal class DragCancelTouchListener(
    private val fragment: BrowseFragment
) : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        when (e.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                fragment.itemDragHelper?.run {
                    // Only a drag that has not actually begun is cancelled; an active drag is left
                    // to the helper.
                    if (!isDragging) {
                        DebugUtil.i(fragment.logTag, "item touch cancel drag. action=${e.action}")
                        cancelDrag(null)
                    }
                }
            }

            else -> {
               //do nothing
            }
        }
        // Never intercepts, so the list and its items still receive every event.
        return false
    }
}
