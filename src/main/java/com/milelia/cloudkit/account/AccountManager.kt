package com.milelia.cloudkit.account

import android.content.Context
import com.renlano.base.utils.DebugUtil

/**
 * The app's view of the device account. No account service is reachable here, so nobody is signed
 * in: every query answers "not logged in" and a sign-in request completes with isLogin = false.
 */
class AccountManager private constructor() {

    companion object {
        private const val TAG = "AccountManager"
        private const val SP_NAME = "cloud_account"
        private const val KEY_LOGIN_ID = "key_login_id"
        private const val KEY_USER_ID = "key_user_id"

        @JvmField
        val sAccountManager: AccountManager = AccountManager()

        @JvmStatic
        fun getInstance(): AccountManager = sAccountManager
    }

    /**
     * The signed-in account id, or null. There is no account service to ask.
     */
    private fun queryLoginId(context: Context?): String? = null

    fun isLogin(context: Context?): Boolean {
        val loginId = queryLoginId(context)
        saveLoginIdToCache(context, loginId)
        return !loginId.isNullOrBlank()
    }

    fun isLoginFromCache(context: Context?): Boolean = !getLoginIdFromCache(context).isNullOrBlank()

    fun getLoginIdFromCache(context: Context?): String? {
        return context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.getString(KEY_LOGIN_ID, null)
    }

    private fun saveLoginIdToCache(context: Context?, loginId: String?) {
        context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()?.putString(KEY_LOGIN_ID, loginId)?.apply()
    }

    fun reqSignInAccount(context: Context, callback: IAccountInfoCallback?) {
        AccountCheckHelper.sShowLoginPage = true
        val loginId = queryLoginId(context)
        saveLoginIdToCache(context, loginId)
        AccountCheckHelper.sShowLoginPage = false
        val bean = AccountBean(!loginId.isNullOrBlank(), loginId)
        DebugUtil.i(TAG, "reqSignInAccount isLogin=${bean.isLogin}")
        callback?.onComplete(bean)
    }

    /**
     * True when a user id was saved before and differs from userId.
     */
    fun checkUserIdChanged(context: Context, userId: String?): Boolean {
        val saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_USER_ID, null)
        return !saved.isNullOrBlank() && saved != userId
    }

    fun saveUserId(context: Context, userId: String?) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USER_ID, userId).apply()
    }
}
