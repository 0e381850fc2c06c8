package extensions

import android.view.View

/**
 * Fades the view to the given alpha over duration milliseconds.
 */
fun View.animateAlpha(to: Float, duration: Long) {
    animate().cancel()
    animate().alpha(to).setDuration(duration).start()
}
