package com.renlano.common.dialog

/**
 * Told when a name dialog saved: the new name without suffix and the file's new full path.
 */
interface PositiveCallback {
    fun callback(displayName: String?, path: String?)
}
