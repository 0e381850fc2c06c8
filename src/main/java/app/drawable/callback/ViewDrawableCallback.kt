package app.drawable.callback

import android.view.View

/**
 * The Callback used by drawable, it provide more details of View
 * with [ViewDrawableCallback] objects, they will be able to know [Drawable]
 * showing, change, hiding under the which [View].
 **/
interface ViewDrawableCallback<T : View?> : DrawableCallback {

    /**
     * @return the View under which the call be dispatched
     */
    fun getView(): T?

}
