package com.renlano.base.backpressed

/**
 * A fragment that handles the back press itself; true means the press is consumed.
 */
interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
