package com.milelia.cloudkit.account

import android.content.Context

/**
 * Keeps the uid of the account that last opened cloud sync on this device.
 */
object AccountPref {
    private const val SP_NAME = "cloud_account"
    private const val KEY_ACCOUNT_UID = "key_account_uid"

    @JvmStatic
    fun getAccountUId(context: Context): String? {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_ACCOUNT_UID, null)
    }

    @JvmStatic
    fun setAccountUId(context: Context, uid: String?) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNT_UID, uid).apply()
    }
}
