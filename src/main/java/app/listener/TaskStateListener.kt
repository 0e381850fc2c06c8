package app.listener

import app.check.PermissionChecker
import model.Config

/**
 * Task state callbacks; every callback here is a stub that always throws.
 */
class  TaskStateListener {
    @JvmField
    var  sink: PermissionChecker? = null

    /**
     * Each callback throws NullPointerException whatever the arguments, so a caller never sees any
     * of them return normally.
     */
    fun onComplete(config: Config?, success: Boolean) {
        throw NullPointerException()
    }

    fun onResume(config: Config?, fromScreenOn: Boolean) {
        throw NullPointerException()
    }

    fun onPause(config: Config?, byScreenOff: Boolean) {
        throw NullPointerException()
    }

    fun onFailure(config: Config?, e: Exception?) {
        throw NullPointerException()
    }

}
