/*
 * register binds a fresh receiver to the application for the logout action. onReceive ignores
 * other actions and a null context, refreshes the cached login from AccountManager, then posts a
 * local broadcast inside the app.
 */
package com.milelia.cloudkit.account

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.milelia.cloudkit.sync.ui.SettingRecordSyncFragment
import com.renlano.base.utils.DebugUtil

/**
 * Listens for the account being signed out: clears the cached login and tells the cloud pages
 * through the local broadcast SettingRecordSyncFragment.ACCOUNT_LOGOUT_RECEIVER.
 */
class AccountBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "AccountBroadcastReceiver"
        const val ACTION_ACCOUNT_LOGOUT = "com.heytap.usercenter.account_logout"

        @JvmStatic
        fun register(application: Application) {
            // Exported, so broadcasts of this action sent by other apps reach it.
            ContextCompat.registerReceiver(
                application, AccountBroadcastReceiver(), IntentFilter(ACTION_ACCOUNT_LOGOUT),
                ContextCompat.RECEIVER_EXPORTED
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent?.action != ACTION_ACCOUNT_LOGOUT) {
            return
        }
        DebugUtil.i(TAG, "account logout")
        // Called for its side effect: isLogin rewrites the cached login id from the account query,
        // and the boolean it returns is not used.
        AccountManager.sAccountManager.isLogin(context)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(SettingRecordSyncFragment.ACCOUNT_LOGOUT_RECEIVER))
    }
}
