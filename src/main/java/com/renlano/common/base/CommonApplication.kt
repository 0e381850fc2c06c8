/*
 * Extends application start-up: after the base init, it sets up activity task tracking and then
 * runs AppStartup.initialize.
 */
package com.renlano.common.base

import com.renlano.base.BaseApplication
import com.renlano.common.task.ActivityTaskUtils
import startup.AppStartup

open class CommonApplication : BaseApplication() {
    companion object {
        private const val TAG = "CommonApplication"
    }

    override fun onCreateInit() {
        super.onCreateInit()
        with(ActivityTaskUtils) { initActivityTaskManager() }
        AppStartup.initialize()
    }


}
