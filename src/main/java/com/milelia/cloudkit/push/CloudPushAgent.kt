package com.milelia.cloudkit.push

import android.app.Application
import android.content.Context
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.renlano.base.utils.DebugUtil

/**
 * Links the cloud SDK to the push channel that tells the app about changes made on other devices.
 * No push service exists here, so no push id is ever obtained and nothing is registered.
 */
object CloudPushAgent {
    private const val TAG = "CloudPushAgent"

    @Volatile
    private var pushId: String? = null

    @JvmStatic
    fun init(application: Application) {
        DebugUtil.i(TAG, "init, no push service available")
    }

    /**
     * Hands the push id to the SDK once one is known.
     */
    @JvmStatic
    fun checkPushRegister(context: Context) {
        val id = pushId
        if (id.isNullOrBlank()) {
            DebugUtil.i(TAG, "checkPushRegister: no push id")
            return
        }
        CloudSyncManager.getInstance().registerPush(id)
    }

    @JvmStatic
    fun unregister() {
        pushId = null
    }
}
