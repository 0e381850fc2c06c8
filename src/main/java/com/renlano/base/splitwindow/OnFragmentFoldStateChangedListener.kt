package com.renlano.base.splitwindow

/**
 * A fragment told by its activity when the fold posture of the window changes.
 */
interface OnFragmentFoldStateChangedListener {
    fun onFoldStateChanged(foldWindowType: Int)
}
