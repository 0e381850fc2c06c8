/*
 * Resolves a view's size from its layout params or its measured size, less padding by default.
 * size returns at once if peekSize can compute both sides. Otherwise it suspends and adds a
 * PreDrawListener that retries peekSize before each draw and resumes with the first result. If the
 * coroutine is cancelled, the listener is removed.
 */
package ui.size

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlinx.coroutines.suspendCancellableCoroutine

internal interface ViewSizeResolver<T : View> : SizeResolver {

    val view: T

    val subtractPadding: Boolean get() = true

    override suspend fun size(): Size2 {

        // This fast path adds no listener when the view already has a usable size.
        peekSize()?.let { return@size it }

        return suspendCancellableCoroutine { continuation ->

            val viewTreeObserver = view.viewTreeObserver

            val preDrawListener = PreDrawListener(this@ViewSizeResolver, viewTreeObserver, continuation)

            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // This removal keeps the listener from outliving a cancelled request.
            continuation.invokeOnCancellation {

                removePreDrawListener(viewTreeObserver, preDrawListener)
            }
        }
    }

    fun peekSize(): Size2? {

        // A missing layoutParams counts as -1, which is MATCH_PARENT, so the measured width
        // decides.
        val adjustedWidth = resolveDimension(view.layoutParams?.width ?: -1, view.width,
                if (subtractPadding) view.paddingLeft + view.paddingRight else 0)

        // If the width is unresolved, the height is not computed at all.
        if (adjustedWidth == null) {

            return@peekSize null
        }

        val adjustedHeight = resolveDimension(view.layoutParams?.height ?: -1, view.height,
                if (subtractPadding) view.paddingTop + view.paddingBottom else 0)

        if (adjustedHeight == null) {

            return@peekSize null
        }

        return Size2(adjustedWidth, adjustedHeight)
    }

    private fun resolveDimension(layoutDimension: Int, viewSize: Int, padding: Int): Dimension? {

        // Checks run in order, so wrap_content gives Undefined and an explicit layout size beats
        // the measured one. MATCH_PARENT (-1) never passes the second check. For example, layout
        // 200 with padding 16+16 gives Pixels(168). Layout -1 with measured 0 gives null, meaning
        // the view is not laid out yet.
        return when {

            layoutDimension == ViewGroup.LayoutParams.WRAP_CONTENT -> {

                Dimension.Undefined

            }

            layoutDimension - padding > 0 -> {

                Dimension.Pixels(px = layoutDimension - padding)
            }

            viewSize - padding > 0 -> {

                Dimension.Pixels(px = viewSize - padding)
            }

            else -> {

                null
            }
        }
    }

    private fun removePreDrawListener(observer: ViewTreeObserver, listener: PreDrawListener) {

        with(observer) {

            // A dead observer can't be changed, so the view's current observer is used.
            if (isAlive) {

                removeOnPreDrawListener(listener)

            } else {

                view.viewTreeObserver.removeOnPreDrawListener(listener)
            }
        }
    }
}
