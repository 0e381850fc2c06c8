package com.renlano.base.utils

import android.os.SystemClock

/**
 * Guards against repeated taps. Each check records the time of the tap it lets through; a tap
 * that comes sooner than the interval after it is reported as too fast. The first tap always
 * passes.
 */
object ClickUtils {

    private const val QUICK_CLICK_INTERVAL = 500L
    private const val DOUBLE_CLICK_INTERVAL = 800L
    private const val NONE = -1L

    private var lastQuickClickTime = NONE
    private var lastDoubleClickTime = NONE

    @JvmStatic
    @Synchronized
    fun isQuickClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastQuickClickTime != NONE && now - lastQuickClickTime in 0 until QUICK_CLICK_INTERVAL) {
            return true
        }
        lastQuickClickTime = now
        return false
    }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun isFastDoubleClick(interval: Long = DOUBLE_CLICK_INTERVAL): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastDoubleClickTime != NONE && now - lastDoubleClickTime in 0 until interval) {
            return true
        }
        lastDoubleClickTime = now
        return false
    }
}
