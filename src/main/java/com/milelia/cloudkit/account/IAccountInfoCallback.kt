/*
 * Receives the AccountBean when AccountManager.reqSignInAccount completes.
 */
package com.milelia.cloudkit.account

interface IAccountInfoCallback {
    fun onComplete(account: AccountBean)
}
