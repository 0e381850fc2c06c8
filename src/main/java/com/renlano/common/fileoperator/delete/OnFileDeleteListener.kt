package com.renlano.common.fileoperator.delete

/**
 * Told before and after recordings are deleted; provides the request code under which a write
 * permission request for the delete comes back.
 */
interface OnFileDeleteListener {
    fun onDeleteFileBefore() {
    }

    fun onDeleteFileResult(isDeleteAllFiles: Boolean)

    fun provideDeleteRequestCode(): Int?
}
