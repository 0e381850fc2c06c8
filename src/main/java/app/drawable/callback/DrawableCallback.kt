package app.drawable.callback

import android.graphics.drawable.Drawable

interface DrawableCallback {

    /**
     * Default empty bodies let implementers override only the events they need.
     */
    fun onDrawableShown(d: Drawable?) {}

    /**
     * @param d the hiding Drawable
     */
    fun onDrawableHidden(d: Drawable?) {}

    /**
     * @param d updated Drawable
     */
    fun onDrawableChanged(d: Drawable?) {}

}
