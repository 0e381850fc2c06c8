/*
 * Turns the system's user-background broadcast into a Boolean stream. While the live data has
 * active observers, it keeps a UserChangeReceiver registered with itself as the listener, and each
 * doUserChange callback publishes true. Registration follows onActive and onInactive, so the
 * receiver exists only while someone observes.
 */
package com.renlano.base.userchange

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.renlano.base.BaseApplication
import com.renlano.common.base.UserChangeReceiver
import com.renlano.base.utils.CustomMutableLiveData
import com.renlano.base.utils.DebugUtil

class UserChaneLiveData : CustomMutableLiveData<Boolean>(), UserChangeReceiver.UserChangeListener {
    companion object {
        private const val TAG = "UserChaneLiveData"
    }

    /**
     * Null whenever no receiver is registered; unregistering relies on this to skip the platform
     * call.
     */
    private var mUserChangeReceiver: UserChangeReceiver? = null

    private fun registerUserChangerReceiver() {
        try {
            if (mUserChangeReceiver == null) {
                mUserChangeReceiver = UserChangeReceiver()
            }
            mUserChangeReceiver?.setUserChangeListener(this)
            var intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_USER_BACKGROUND)
            // Registered on the application context rather than a screen's context, so it stays
            // registered until onInactive removes it.
            BaseApplication.getApplication().registerReceiver(mUserChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            DebugUtil.d(TAG, e.message)
        }
    }

    private fun unregisterUserChangerReceiver() {
        try {
            if (mUserChangeReceiver != null) {
                BaseApplication.getApplication().unregisterReceiver(mUserChangeReceiver)
                mUserChangeReceiver?.setUserChangeListener(null)
                mUserChangeReceiver = null
            }
        } catch (e: Exception) {
            DebugUtil.d(TAG, e.message)
        }
    }

    override fun doUserChange() {
        DebugUtil.d(TAG, "UserChange")
        setValue(true)
    }

    override fun onActive() {
        // Clearing any existing registration first keeps a repeated activation from registering a
        // second receiver.
        unregisterUserChangerReceiver()
        registerUserChangerReceiver()
    }

    override fun onInactive() {
        unregisterUserChangerReceiver()
    }

}
