/*
 * Resumes a suspended size request once a view's size can be computed, checking before each draw
 * pass and removing itself when it succeeds.
 */
package ui.size

import android.view.ViewTreeObserver
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PreDrawListener(
    private val view: ViewSizeResolver<*>,
    private val observer: ViewTreeObserver,
    private val continuation: CancellableContinuation<Size2>
) : ViewTreeObserver.OnPreDrawListener {

    private var resumed = false

    override fun onPreDraw(): Boolean {

        // While either dimension is unresolved, the listener stays registered and does nothing.
        view.peekSize()?.let { size ->

            removePreDrawListener(observer)

            // Resuming the continuation twice throws, so this flag guards against a repeat call
            // before removal takes effect.
            if (!resumed) {

                resumed = true

                continuation.resume(size)
            }
        }
        // Returning true lets the current draw go ahead.
        return true
    }

    private fun removePreDrawListener(observer: ViewTreeObserver) {

        with(observer) {

            // A dead observer can't be changed, so removal goes through the view's current
            // observer instead.
            if (isAlive) {

                removeOnPreDrawListener(this@PreDrawListener)
            } else {

                view.view.viewTreeObserver.removeOnPreDrawListener(this@PreDrawListener)
            }
        }
    }
}
