package com.milelia.cloudkit.account

/**
 * The account state handed to IAccountInfoCallback.
 */
data class AccountBean(
    var isLogin: Boolean = false,
    var userId: String? = null,
    var userName: String? = null
)
