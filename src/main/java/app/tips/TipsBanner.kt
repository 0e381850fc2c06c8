package app.tips

import android.view.View
import app.click.DispatchClickListener

/**
 * A tip shown above the list. A click on it runs its action, then the tip goes away.
 */
class TipsBanner(val view: View, private val onAction: ((View) -> Unit)? = null) {

    init {
        view.setOnClickListener(DispatchClickListener(this, 5))
    }

    fun handleClick(v: View) {
        onAction?.invoke(v)
        view.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
