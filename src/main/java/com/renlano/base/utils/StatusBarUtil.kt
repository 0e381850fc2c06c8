package com.renlano.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.annotation.ColorRes

object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

    /**
     * Draws the page behind a transparent status bar with dark icons (light icons in night mode)
     * and gives the navigation bar [navigationBarColor].
     */
    @JvmStatic
    fun setStatusBarTransparentAndBlackFont(activity: Activity, @ColorRes navigationBarColor: Int) {
        val window = activity.window ?: return
        window.setDecorFitsSystemWindows(false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = activity.getColor(navigationBarColor)
        // Dark icons on light bars; the decor view is made first if the activity has no content yet.
        val light = !NightModeUtil.isNightMode(activity)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = light
            isAppearanceLightNavigationBars = light
        }
    }

    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
