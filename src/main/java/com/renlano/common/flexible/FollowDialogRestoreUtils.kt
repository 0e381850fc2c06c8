package com.renlano.common.flexible

import android.view.View

/**
 * A follow-hand dialog is shown again by a runnable posted on its window's view with this token;
 * releasing drops a pending one.
 */
object FollowDialogRestoreUtils {
    private val FOLLOW_DIALOG_TOKEN = Any()

    @JvmStatic
    fun releaseFollowDialogRunnable(decorView: View?) {
        decorView?.handler?.removeCallbacksAndMessages(FOLLOW_DIALOG_TOKEN)
    }
}
