package com.milelia.cloudkit.sync.bean

import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode

/**
 * Outcome of a sync precondition check; resultCode 0 means all conditions are met.
 */
data class SyncCheckResult(val resultCode: Int = SyncErrorCode.RESULT_SUCCESS) {
    fun success(): Boolean = resultCode == SyncErrorCode.RESULT_SUCCESS
}
