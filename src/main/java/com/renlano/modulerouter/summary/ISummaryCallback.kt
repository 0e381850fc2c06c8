package com.renlano.modulerouter.summary

/**
 * Progress of a record summary, as the summary module reports it to a registered listener.
 */
interface ISummaryCallback {
    /** The pre-check for a summary started from [from] finished with [resultCode]. */
    fun onRecordPreCheckResult(from: String, resultCode: Int)

    fun onAvailableTimeResult(time: Long?)

    fun onSummaryStart()

    fun onSummaryEnd()

    fun onSummaryProgressing(progress: Long?, summaryId: String?, modelId: String?)

    fun onSummaryGenNotedId(notedId: String?, summaryTag: String?)

    fun onSummaryProgressEnd(errorCode: Int?, taskStatus: Int?)

    fun onSummaryPrepare(state: Boolean)
}
