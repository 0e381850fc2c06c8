/*
 * Keeps lists of summary listeners per record and decides whether a summary request may go ahead:
 * support must be reported true and the record's file must exist. A passing request notifies the
 * listeners, then opens a new service client whose callback leads to onSummaryState, where only
 * the error state is acted on. The callback map is guarded by its own lock. Listeners are copied
 * out before they are called, so a listener may unregister itself inside a callback.
 */
package com.renlano.summary

import android.os.Bundle
import android.os.RemoteException
import app.summary3.SummarySupportManager
import client.RecordSummaryServiceClient
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.data.Sentence
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import model.SummaryResult

/**
 * Keeps the summary listeners of each record, runs the pre-check of a summary request and sends a
 * request that passes it to the system summary service through its client. An error the service
 * answers is shown as a toast and reported to the record's listeners.
 */
object RecordSummaryManager {
    private const val TAG = "RecordSummaryManager"

    const val PRE_CHECK_PASS = 0
    const val PRE_CHECK_NOT_SUPPORT = 1
    const val PRE_CHECK_FILE_NOT_EXIST = 2
    const val PRE_CHECK_SERVICE_UNAVAILABLE = 3

    /**
     * Keyed by record id; one listener may sit under several ids.
     */
    private val callbacks = HashMap<Long, CopyOnWriteArrayList<ISummaryCallback>>()

    @JvmStatic
    fun registerSummaryCallback(recordId: Long, listener: ISummaryCallback) {
        synchronized(callbacks) {
            val list = callbacks.getOrPut(recordId) { CopyOnWriteArrayList() }
            // A listener already registered for this record is not added twice.
            if (!list.contains(listener)) list.add(listener)
        }
    }

    @JvmStatic
    fun unregisterSummaryCallback(callback: ISummaryCallback) {
        // Removes the callback from every record's list and drops lists left empty, so no empty
        // entries stay in the map.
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
        // Support is checked first, so an unsupported device reports NOT_SUPPORT even when the
        // file is missing. A null support value counts as unsupported.
        val code = when {
            SummarySupportManager.supportLiveData.value != true -> PRE_CHECK_NOT_SUPPORT
            mediaRecord.data.isNullOrEmpty() || !File(mediaRecord.data).exists() -> PRE_CHECK_FILE_NOT_EXIST
            else -> PRE_CHECK_PASS
        }
        DebugUtil.i(
            TAG,
            "startSummaryWithPreCheck from=$from, id=${mediaRecord.id}, sentences=${sentenceList?.size}, marks=${markList?.size}, code=$code"
        )
        // Every result, PASS included, reaches the listeners before any request. onSummaryStart
        // follows only on PASS.
        listeners(mediaRecord.id).forEach { it.onRecordPreCheckResult(from, code) }
        if (code == PRE_CHECK_PASS) requestSummary(from, mediaRecord)
    }

    private fun listeners(recordId: Long): List<ISummaryCallback> =
        synchronized(callbacks) { callbacks[recordId]?.toList() } ?: emptyList()

    private fun requestSummary(from: String, record: Record) {
        listeners(record.id).forEach { it.onSummaryStart() }
        var client: RecordSummaryServiceClient? = null
        try {
            // Each request makes its own client with a random callId. The client is assigned
            // before startSummary so the catch can release it; if the constructor throws, client
            // stays null.
            client = RecordSummaryServiceClient { state, result -> onSummaryState(record.id, state, result) }
            client.startSummary(Bundle().apply {
                putString("callId", UUID.randomUUID().toString())
                putString("mediaId", record.id.toString())
                putString("md5", record.getMD5())
                putString("from", from)
            })
        } catch (e: RemoteException) {
            // runCatching keeps a failing release from stopping the report below.
            runCatching { client?.release() }
            DebugUtil.e(TAG, "requestSummary error $e")
            listeners(record.id).forEach { it.onRecordPreCheckResult(from, PRE_CHECK_SERVICE_UNAVAILABLE) }
        }
    }

    /** State 5 is an error: the app's text for it is shown and the listeners hear the end. */
    private fun onSummaryState(recordId: Long, state: Int, result: SummaryResult?) {
        DebugUtil.i(TAG, "onSummaryState record=$recordId state=$state error=${result?.errorInfo?.summaryError}")
        // Other states are only logged.
        if (state != RecordSummaryServiceClient.STATE_ERROR) return
        val error = result?.errorInfo
        // over14kSize true shows the size toast. Anything else, including null errorInfo, shows
        // the format toast.
        ToastManager.showShortToast(BaseApplication.getAppContext(),
            if (error?.over14kSize == true) R.string.toast_summary_error_size_over else R.string.summary_error_record_format_not_support)
        listeners(recordId).forEach {
            // Each listener gets the error code (null without errorInfo), then onSummaryEnd.
            it.onSummaryProgressEnd(error?.summaryError, state)
            it.onSummaryEnd()
        }
    }
}
