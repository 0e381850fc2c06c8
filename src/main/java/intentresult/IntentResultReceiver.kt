/*
 * Delivers results that arrive as broadcast intents to callbacks held by a ResultManager. For each
 * broadcast it reads the trace context, timestamp and flag from extras and builds the callback key
 * from the action and timestamp. It then looks up the callback in the shared
 * ResultManager.callbacks map, passes the result code to notifyResult, and records the result for
 * tracing.
 */
package intentresult

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.trace.TraceContextHelper
import com.oplus.pantanal.seedling.util.Logger

internal class IntentResultReceiver(private val resultManager: ResultManager) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.d("SEEDLING_SUPPORT_SDK(3000004)", "onReceive: " + intent)
        // A null intent is ignored and nothing is notified or recorded.
        intent?.let {
            val traceContext = TraceContextHelper.buildTraceContext(
                it.getStringExtra("intent_trace_context") ?: "",
                "106"
            )
            val timestamp = it.getLongExtra("timestamp", 0L)
            val flag = it.getIntExtra("flag", 0)
            val key = resultManager.getCallbackKey(it.action, timestamp)
            val callback = ResultManager.callbacks.getOrDefault(key, null)
            // This is the BroadcastReceiver's current result code, set by the sender of an ordered
            // broadcast or by earlier receivers.
            val code = resultCode
            Logger.i(
                "SEEDLING_SUPPORT_SDK(3000004)",
                "createResultCallBackBroadCastReceiver,call back to user.action=${it.action},flag=$flag"
            )
            resultManager.notifyResult(code, key, callback, it.action, flag, timestamp)
            TraceContextHelper.recordResult(code, flag, traceContext)
        }
    }
}
