package com.renlano.base.splitwindow

import android.app.Activity
import android.os.Bundle

/**
 * Saves the window the activity is shown in (multi-window or not, width and height in dp), so that
 * a fragment restored later can tell in which window it was saved.
 */
object SplitWindowUtil {
    private const val KEY_WINDOW_PARAMETER = "key_window_parameter"
    private const val KEY_IN_MULTI_WINDOW = "in_multi_window"
    private const val KEY_WIDTH_DP = "screen_width_dp"
    private const val KEY_HEIGHT_DP = "screen_height_dp"

    @JvmStatic
    fun putWindowParameterIntoSaveInstanceState(outState: Bundle, activity: Activity) {
        val configuration = activity.resources.configuration
        outState.putBundle(KEY_WINDOW_PARAMETER, Bundle().apply {
            putBoolean(KEY_IN_MULTI_WINDOW, activity.isInMultiWindowMode)
            putInt(KEY_WIDTH_DP, configuration.screenWidthDp)
            putInt(KEY_HEIGHT_DP, configuration.screenHeightDp)
        })
    }
}
