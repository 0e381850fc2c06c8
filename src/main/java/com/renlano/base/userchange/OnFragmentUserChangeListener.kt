package com.renlano.base.userchange

/**
 * A fragment told by its activity when the device switches to another user.
 */
interface OnFragmentUserChangeListener {
    fun onUserChange()
}
