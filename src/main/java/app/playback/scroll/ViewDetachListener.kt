/*
 * One-shot cleanup: when the watched view leaves the window, it removes the behavior's draw
 * listener and scroll listener from the recycler view.
 */
package app.playback.scroll

import android.view.View
import androidx.recyclerview.widget.COUIRecyclerView
import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior

internal class ViewDetachListener(
    private val view: View,
    private val recyclerView: COUIRecyclerView,
    private val behavior: PrimaryTitleBehavior
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Unregistering itself first means a later attach and detach of the same view does not run
        // this cleanup again.
        view.removeOnAttachStateChangeListener(this)
        recyclerView.getViewTreeObserver().removeOnDrawListener(behavior.drawListener)
        recyclerView.removeOnScrollListener(behavior.scrollListener)
    }

}
