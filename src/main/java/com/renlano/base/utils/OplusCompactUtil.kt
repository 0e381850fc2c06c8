package com.renlano.base.utils

import android.content.Intent
import android.os.Build

/**
 * Broadcast actions were renamed from the old prefix to the new one with the R release; this picks
 * the one the running system listens for.
 */
object OplusCompactUtil {

    @JvmStatic
    fun getActionForIntent(intent: Intent, oldAction: String, newAction: String): Intent {
        intent.action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) newAction else oldAction
        return intent
    }
}
