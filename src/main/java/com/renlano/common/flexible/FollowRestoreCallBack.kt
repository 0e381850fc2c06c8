package com.renlano.common.flexible

/**
 * Told when a follow-hand (floating) dialog should be shown again after its window came back.
 */
interface FollowRestoreCallBack {
    fun restoreCallBack()
}
