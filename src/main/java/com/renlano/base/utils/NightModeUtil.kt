/*
 * Reads the night bit of the context's configuration; a null context, resources or configuration
 * counts as day.
 */
package com.renlano.base.utils

import android.content.Context
import android.content.res.Configuration

object NightModeUtil {

    @JvmStatic
    fun isNightMode(context: Context?): Boolean {
        val uiMode = context?.resources?.configuration?.uiMode ?: return false
        return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
