/*
 * Concrete view size resolver. Two instances are equal, and hash alike, when they wrap the same
 * view with the same padding setting.
 */
package ui.size

import android.view.View

internal class ViewSizeResolverImpl<T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : ViewSizeResolver<T> {

    override fun equals(other: Any?): Boolean {
        if (other is ViewSizeResolverImpl<*>) {
            return view == other.view && subtractPadding == other.subtractPadding
        }

        return false
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        result = 31 * result + subtractPadding.hashCode()
        return result
    }
}
