/*
 * One-shot summary callback that reacts only to the pre-check result. On that result it
 * unregisters itself and, when the request came from "record", logs a start-summary click event
 * with the result code. Every other callback is a no-op.
 */
package app.recorder.viewmodel

import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.modulerouter.summary.ISummaryCallback
import summary.SummaryActions

class DoStartSummaryCallback : ISummaryCallback {

    override fun onRecordPreCheckResult(from: String, resultCode: Int) {
        SummaryActions.unregisterSummaryCallback(this)
        if ("record" == from) {
            SummaryStaticUtil.addClickStartSummaryEvent(from, resultCode)
        }
    }

    override fun onAvailableTimeResult(time: Long?) {
    }

    override fun onSummaryStart() {
    }

    override fun onSummaryEnd() {
    }

    override fun onSummaryProgressing(
        progress: Long?,
        summaryId: String?,
        modelId: String?
    ) {
    }

    override fun onSummaryGenNotedId(notedId: String?, summaryTag: String?) {
    }

    override fun onSummaryProgressEnd(errorCode: Int?, taskStatus: Int?) {
    }

    override fun onSummaryPrepare(state: Boolean) {}
}
