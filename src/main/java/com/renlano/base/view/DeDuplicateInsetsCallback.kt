package com.renlano.base.view

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Passes window insets on to onApplyInsets only when they differ from the last ones applied, so
 * repeated dispatches of the same insets do no work.
 */
abstract class DeDuplicateInsetsCallback : OnApplyWindowInsetsListener {

    private var lastInsets: WindowInsetsCompat? = null

    abstract fun onApplyInsets(v: View, insets: WindowInsetsCompat)

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (insets != lastInsets) {
            lastInsets = insets
            onApplyInsets(v, insets)
        }
        return insets
    }

    companion object {
        const val TAG = "DeDuplicateInsetsCallback"
    }
}
