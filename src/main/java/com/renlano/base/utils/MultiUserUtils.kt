package com.renlano.base.utils

import android.os.UserManager

object MultiUserUtils {

    /**
     * True when the app runs in a second system space rather than in the device's system user.
     */
    @JvmStatic
    fun isSystemClone(): Boolean {
        val userManager = appContext()?.getSystemService(UserManager::class.java) ?: return false
        return !userManager.isSystemUser
    }
}
