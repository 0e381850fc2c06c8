package com.renlano.base.view

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * For a page's root view: pads its left, top and right edges by the system bars, counted whether
 * the bars are shown or not, so the content does not jump when they hide. The bottom edge is left
 * to the page.
 */
open class RootViewPersistentInsetsCallback : DeDuplicateInsetsCallback() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        val bars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, v.paddingBottom)
    }
}
