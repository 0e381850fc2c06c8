/*
 * Animates an image between a target ImageView and an overlay ImageView that sits above it.
 * createTransition builds a 300 ms set of bounds, clip, image-matrix and transform changes, with
 * an end listener that fires the given callback. animateFromSource sizes and places the overlay
 * exactly over the target's visible content, then animates the overlay's grandparent container
 * back to zero translation and unit scale. The animating and cancelled flags are shared state:
 * EnterEndCheckAction reads cancelled and clears animating, and ShowSourceViewAction also clears
 * animating.
 */
package app.photoviewer

import android.graphics.Rect
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.renlano.common.utils.PathInterpolatorHelper
import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.Transition
import androidx.transition.TransitionSet

class ImageTransitionHelper(
    val targetView: ImageView,
    val overlayView: ImageView
) {
    /**
     * Both getters cast without checks. The overlay must sit directly in a FrameLayout that itself
     * sits in a FrameLayout, or a ClassCastException is thrown.
     */
    val overlayParent get() = overlayView.parent as FrameLayout
    val containerView get() = overlayParent.parent as FrameLayout
    var animating: Boolean = false
    var cancelled = false

    fun createTransition(onEnd: (() -> Unit)?): Transition = TransitionSet().apply {
        addTransition(ChangeBounds())
        addTransition(ChangeClipBounds())
        addTransition(ChangeImageTransform())
        addTransition(ChangeTransform())
        setDuration(300L) // 设置动画时长
        setInterpolator(PathInterpolatorHelper.couiMoveEaseInterpolator)
        // The listener removes itself after its first end event, so onEnd runs at most once for
        // this transition.
        addListener(TransitionEndListener(onEnd))
    }

    fun animateFromSource() {
        overlayView.scaleType = targetView.scaleType
        val sourceImageRect = Rect()
        // The global visible rect gives the target's on-screen position, which becomes absolute
        // margins inside the container.
        targetView.getGlobalVisibleRect(sourceImageRect)
        val layoutParams = overlayView.layoutParams as FrameLayout.LayoutParams
        // Top-left gravity is needed so that the margins act as plain offsets from the container's
        // corner.
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        layoutParams.width =
            targetView.width - targetView.paddingLeft - targetView.paddingRight
        layoutParams.height =
            targetView.height - targetView.paddingTop - targetView.paddingBottom
        // Padding is added so the overlay covers the image content, not the padded view. For
        // example, a visible rect starting at (40, 200) with 8 px padding gives leftMargin 48 and
        // topMargin 208.
        layoutParams.leftMargin = sourceImageRect.left + targetView.paddingLeft
        layoutParams.topMargin = sourceImageRect.top + targetView.paddingTop
        overlayView.layoutParams = layoutParams
        // This undoes any offset or zoom the container had, using the same easing and duration as
        // the transition set.
        containerView.animate()
            .translationY(0.0f)
            .translationX(0.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setInterpolator(PathInterpolatorHelper.couiMoveEaseInterpolator)
            .setDuration(300)
            .start()
    }

    class TransitionEndListener(private val onEnd: (() -> Unit)?) : Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {
        }

        override fun onTransitionEnd(transition: Transition) {
            onEnd?.invoke()
            transition.removeListener(this) // 移除监听器
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionResume(transition: Transition) {
        }
    }
}
