package com.renlano.common.utils

import android.app.KeyguardManager
import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import com.renlano.base.BaseApplication
import com.renlano.common.task.ActivityTaskUtils

/**
 * Display facts: the display the app runs on, whether it is the default one, whether another
 * (cover) display exists, and whether the screen is locked.
 */
object DisplayUtils {

    /** The display of the app's front activity; the default one while no activity is open. */
    @JvmStatic
    fun currentDisplay(): Display? {
        ActivityTaskUtils.topActivityOnFrontTask()?.let { return it.display }
        val context = BaseApplication.getAppContext()
        return (context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)
            ?.getDisplay(Display.DEFAULT_DISPLAY)
    }

    @JvmStatic
    fun isDefaultDisplay(display: Display?): Boolean =
        display == null || display.displayId == Display.DEFAULT_DISPLAY

    /** A second built-in display (e.g. the cover screen of a flip phone) is present. */
    @JvmStatic
    fun getSupportOtherDisplay(): Boolean {
        val manager = BaseApplication.getAppContext().getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        return (manager?.displays?.size ?: 0) > 1
    }

    @JvmStatic
    fun isScreenLocked(): Boolean {
        val keyguard = BaseApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return keyguard?.isKeyguardLocked ?: false
    }
}
