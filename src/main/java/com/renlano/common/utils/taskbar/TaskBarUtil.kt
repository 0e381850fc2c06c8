package com.renlano.common.utils.taskbar

import android.app.Activity
import android.graphics.Color
import androidx.core.content.ContextCompat

/**
 * On large screens the navigation area can be a task bar. A task bar (a tall bottom inset) gets the
 * page's navigation bar colour; a gesture bar stays transparent so the page shows through.
 */
object TaskBarUtil {
    private const val TASK_BAR_MIN_HEIGHT_DP = 40

    private fun isTaskBar(activity: Activity, navigationBarBottom: Int): Boolean =
        navigationBarBottom >= TASK_BAR_MIN_HEIGHT_DP * activity.resources.displayMetrics.density

    @JvmStatic
    fun setNavigationColorOnSupportTaskBar(navigationBarBottom: Int, activity: Activity?, colorRes: Int?) {
        activity ?: return
        val color = if (colorRes != null && colorRes != 0 && isTaskBar(activity, navigationBarBottom)) {
            ContextCompat.getColor(activity, colorRes)
        } else {
            Color.TRANSPARENT
        }
        activity.window?.navigationBarColor = color
    }
}
