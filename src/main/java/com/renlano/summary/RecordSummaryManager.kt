package com.renlano.summary

import app.summary3.SummarySupportManager
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.data.Sentence
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the summary listeners of each record and runs the pre-check of a summary request.
 * The summary itself is made by the system summary service, which this host does not have.
 */
object RecordSummaryManager {
    private const val TAG = "RecordSummaryManager"

    const val PRE_CHECK_NOT_SUPPORT = 1
    const val PRE_CHECK_FILE_NOT_EXIST = 2
    const val PRE_CHECK_SERVICE_UNAVAILABLE = 3

    private val callbacks = HashMap<Long, CopyOnWriteArrayList<ISummaryCallback>>()

    @JvmStatic
    fun registerSummaryCallback(recordId: Long, listener: ISummaryCallback) {
        synchronized(callbacks) {
            val list = callbacks.getOrPut(recordId) { CopyOnWriteArrayList() }
            if (!list.contains(listener)) list.add(listener)
        }
    }

    @JvmStatic
    fun unregisterSummaryCallback(callback: ISummaryCallback) {
        synchronized(callbacks) {
            val iterator = callbacks.values.iterator()
            while (iterator.hasNext()) {
                val list = iterator.next()
                list.remove(callback)
                if (list.isEmpty()) iterator.remove()
            }
        }
    }

    /**
     * Checks support and the audio file, then reports the result to the record's listeners with
     * onRecordPreCheckResult(from, code).
     */
    @JvmStatic
    fun startSummaryWithPreCheck(
        from: String,
        mediaRecord: Record,
        sentenceList: MutableList<Sentence>?,
        markList: MutableList<MarkDataBean>?
    ) {
        val code = when {
            SummarySupportManager.supportLiveData.value != true -> PRE_CHECK_NOT_SUPPORT
            mediaRecord.data.isNullOrEmpty() || !File(mediaRecord.data).exists() -> PRE_CHECK_FILE_NOT_EXIST
            else -> PRE_CHECK_SERVICE_UNAVAILABLE
        }
        DebugUtil.i(
            TAG,
            "startSummaryWithPreCheck from=$from, id=${mediaRecord.id}, sentences=${sentenceList?.size}, marks=${markList?.size}, code=$code"
        )
        val listeners = synchronized(callbacks) { callbacks[mediaRecord.id]?.toList() } ?: return
        listeners.forEach { it.onRecordPreCheckResult(from, code) }
    }
}
