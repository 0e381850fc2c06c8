package com.renlano.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.WindowManager

/**
 * Screen sizes and size classes. Widths under 600dp are small, from 600dp to under 840dp middle,
 * and 840dp or more large.
 */
object ScreenUtil {

    private const val SMALL_SCREEN_WIDTH_DP = 600
    private const val MIDDLE_SCREEN_WIDTH_DP = 840

    /**
     * The full width of the display in pixels, system bars included.
     */
    @JvmStatic
    fun getRealScreenWidth(): Int {
        val wm = appContext()?.getSystemService(WindowManager::class.java)
        return wm?.maximumWindowMetrics?.bounds?.width() ?: getScreenWidth()
    }

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun isSmallScreen(context: Context?): Boolean {
        val configuration = (context?.resources ?: Resources.getSystem()).configuration
        return configuration.screenWidthDp < SMALL_SCREEN_WIDTH_DP
    }

    /**
     * True for small and middle widths, that is below the large class.
     */
    @JvmStatic
    fun isBelowMiddleScreen(): Boolean {
        val configuration = (appContext()?.resources ?: Resources.getSystem()).configuration
        return configuration.screenWidthDp < MIDDLE_SCREEN_WIDTH_DP
    }

    /**
     * An unfolded (large) display with the activity in multi-window mode.
     */
    @JvmStatic
    fun isUnFoldStatusWithMultiWindow(activity: Activity): Boolean {
        val displaySmallestWidth = Resources.getSystem().configuration.smallestScreenWidthDp
        return activity.isInMultiWindowMode && displaySmallestWidth >= SMALL_SCREEN_WIDTH_DP
    }
}
