/*
 * Shows the soft keyboard for a view, or hides it for an activity's window, through
 * InputMethodManager.
 */
package com.renlano.base.utils

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    @JvmStatic
    fun showSoftInput(view: View) {
        // Focus comes first, since the input method serves only the focused view.
        view.requestFocus()
        view.context.getSystemService(InputMethodManager::class.java)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        // Any view of the window carries its token; without a window nothing happens.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        activity.getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
