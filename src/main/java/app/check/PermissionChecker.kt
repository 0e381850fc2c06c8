/*
 * Every call to hasPermission throws NullPointerException, so it never returns a value.
 */
package app.check

import android.annotation.SuppressLint

class PermissionChecker {

    @SuppressLint("MissingPermission")
    fun hasPermission(): Boolean {
        throw NullPointerException()
    }
}
