package app.browse2

import android.content.Context
import android.widget.Toast

/**
 * One short toast at a time for the home list's sync messages.
 */
object BubbleToastUtil {
    private var toast: Toast? = null

    @JvmStatic
    fun show(context: Context?, text: String?) {
        if (context == null || text.isNullOrEmpty()) return
        toast?.cancel()
        toast = Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).also { it.show() }
    }

    @JvmStatic
    fun cancel() {
        toast?.cancel()
        toast = null
    }
}
