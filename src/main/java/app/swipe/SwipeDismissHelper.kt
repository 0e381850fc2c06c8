/*
 * Lets the user drag a content view and dismisses it once it is pulled down far enough. Touch
 * events must be fed to onTouch. A down event records the start point. Each move shifts the
 * content by the finger offset and calls applyTranslation, which reports progress, fades the host
 * view and shrinks the content. On release the content either animates back to rest or onCancel
 * fires. The threshold is shared by every instance and is worked out once.
 */
package app.swipe

import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import kotlin.math.abs

class SwipeDismissHelper(
    private val view: View,
    private val contentView: View,
    private val onCancel: () -> Unit,
    private val onProgress: (Float) -> Unit,
) {
    companion object {
        /**
         * This is 48 dp in pixels at the stable device density; at 480 dpi it is 480 * 48 / 160 =
         * 144 px.
         */
        val threshold = lazy { DisplayMetrics.DENSITY_DEVICE_STABLE * 48f / DisplayMetrics.DENSITY_DEFAULT }
    }

    private var dragging = false

    private var activePointerId = -1
    private var startX = 0f
    private var startY = 0f

    fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                // Stores the pointer index of the down event, normally 0, and later reads
                // coordinates by that index.
                activePointerId = event.actionIndex
                startX = event.getX(activePointerId)
                startY = event.getY(activePointerId)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val dx = event.getX(activePointerId) - startX
                    val dy = event.getY(activePointerId) - startY
                    contentView.translationX = dx
                    contentView.translationY = dy
                    // Only the vertical offset drives fading and scaling; the horizontal offset
                    // only moves the content.
                    applyTranslation(dy)
                }
                return true
            }

            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Cleared on any pointer going up, so later moves are ignored until the next down.
                dragging = false
                if (event.actionIndex == activePointerId) {
                    val endTranslationY = contentView.translationY
                    // True when the content ends at least the threshold below its start; an upward
                    // drag never qualifies.
                    val up = endTranslationY >= threshold.value
                    val endPos = if (up) v.height.toFloat() else 0f
                    // Below the threshold the content springs back; otherwise the callback fires
                    if (endPos == 0f) {
                        contentView.animate()
                            .translationY(endPos)
                            .translationX(0f)
                            .setDuration(200)
                            .setInterpolator(AccelerateInterpolator())
                            .setUpdateListener {
                                // Keeps alpha, scale and progress in step while the content slides
                                // back.
                                applyTranslation(contentView.translationY)
                            }
                            .withEndAction {
                            }
                            .start()
                    } else {
                        // No animation runs here, so the content stays where the finger left it.
                        onCancel()
                    }
                }
                return true
            }

            else -> return false
        }

    }

    private fun applyTranslation(translationY: Float) {
        val abs = abs(translationY)
        // Caps the offset at three thresholds and scales it to 0..1. With a 144 px threshold and a
        // 216 px drag, ratio is 216 / 432 = 0.5, progress is 0.5 and scale is 1 - 0.5/3 ≈ 0.83.
        val ratio = (if (abs > threshold.value * 3) threshold.value * 3 else abs)/(threshold.value * 3)
        val progress = 1 - abs(ratio)
        onProgress(progress)
        // Upward offsets still report progress but leave alpha and scale unchanged.
        if (translationY >= 0f) {
            view.alpha = progress
            contentView.scaleX = 1 - abs(ratio / 3)
            contentView.scaleY = 1 - abs(ratio / 3)
        }
    }
}
