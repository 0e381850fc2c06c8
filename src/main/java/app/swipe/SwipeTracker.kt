/*
 * Keeps a direction listener, the touch slop, a down point and a tracking flag as its only state.
 */
package app.swipe

import android.content.Context
import android.view.ViewConfiguration

class SwipeTracker constructor(context: Context, private val listener: (ScrollDirection) -> Unit){

    /**
     * The touch slop is in pixels, scaled for the device.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    private var downX: Float = 0f
    private var downY: Float = 0f

    private var tracking: Boolean = false
}
