package com.renlano.common.task

import com.renlano.base.utils.DebugUtil

/**
 * Remembers which entry ("launchFrom" of the service intent) started the running recording, so a
 * start request from another entry can be intercepted while that recording runs.
 */
class RecordRouterManager private constructor() {
    companion object {
        private const val TAG = "RecordRouterManager"
        private val sharedInstance by lazy { RecordRouterManager() }

        @JvmStatic
        fun getInstance(): RecordRouterManager = sharedInstance
    }

    @Volatile
    private var recordFrom: String? = null

    fun setRecordFrom(from: String?) {
        DebugUtil.i(TAG, "setRecordFrom $from")
        recordFrom = from
    }

    fun resetRecordFrom() {
        recordFrom = null
    }

    /**
     * True when the running recording was started from an entry other than [from].
     */
    fun interceptStartRecord(from: String): Boolean {
        val current = recordFrom
        val intercept = !current.isNullOrEmpty() && current != from
        DebugUtil.i(TAG, "interceptStartRecord from=$from, current=$current, intercept=$intercept")
        return intercept
    }
}
