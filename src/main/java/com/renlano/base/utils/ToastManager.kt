/*
 * Each public entry picks a context, either the one passed in or appContext() when that is null,
 * and returns quietly if neither exists. It then hands the text and a duration to show. show runs
 * only on the main looper, drops null or empty text with a warning, and keeps the toast it creates
 * in currentToast. clearToast cancels that toast and forgets it.
 */
package com.renlano.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows one toast at a time: a new toast cancels the one still on screen. A call from another
 * thread shows its toast on the main thread.
 */
object ToastManager {

    private const val TAG = "ToastManager"

    /**
     * The toast last shown; show assigns it only while on the main thread.
     */
    private var currentToast: Toast? = null

    @JvmStatic
    fun showShortToast(context: Context?, @StringRes resId: Int) {
        // A resource id is resolved to text here, on the caller's thread, before show may hop to
        // the main thread.
        val ctx = context ?: appContext() ?: return
        show(ctx, ctx.getString(resId), Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showShortToast(context: Context?, text: CharSequence?) {
        val ctx = context ?: appContext() ?: return
        show(ctx, text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showShortToast(text: CharSequence?) {
        showShortToast(null, text)
    }

    @JvmStatic
    fun showLongToast(@StringRes resId: Int) {
        // Long toasts take only a resource id, and their context always comes from appContext().
        val ctx = appContext() ?: return
        show(ctx, ctx.getString(resId), Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun clearToast() {
        currentToast?.cancel()
        currentToast = null
    }

    private fun show(context: Context, text: CharSequence?, duration: Int) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // This re-enters show through the main looper, where the check passes and the rest
            // runs.
            Handler(Looper.getMainLooper()).post { show(context, text, duration) }
            return
        }
        if (text.isNullOrEmpty()) {
            DebugUtil.w(TAG, "show: empty text")
            return
        }
        currentToast?.cancel()
        // The given context is used only when applicationContext is null.
        currentToast = Toast.makeText(context.applicationContext ?: context, text, duration).also { it.show() }
    }
}
