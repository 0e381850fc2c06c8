/*
 * Answers the SDK from AccountManager's preference cache only: isLogin from a non-blank cached id,
 * getUserId with "" when none is cached, and a token that is always empty.
 */
package com.milelia.cloudkit.account

import android.app.Application
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent

/**
 * Tells the cloud SDK about the account, from AccountManager.
 */
class CloudAccountAgentImpl(private val application: Application) : ICloudAccountAgent {
    override fun isLogin(): Boolean = AccountManager.sAccountManager.isLoginFromCache(application)

    override fun getUserId(): String = AccountManager.sAccountManager.getLoginIdFromCache(application) ?: ""

    override fun getToken(): String = ""
}
