package com.milelia.cloudkit.account

object AccountCheckHelper {
    /**
     * Whether the account SDK may show its sign-in page; set while the app asks for a sign-in.
     */
    @JvmField
    @Volatile
    var sShowLoginPage = false
}
