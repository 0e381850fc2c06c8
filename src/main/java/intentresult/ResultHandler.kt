/*
 * Delivers results sent as Messages to callbacks held by a ResultManager, matching the broadcast
 * path. Messages whose what is 0 carry the action, timestamp, flag and resultCode in their data
 * bundle. From these it builds the callback key from action and timestamp, looks up the callback
 * in the shared ResultManager.callbacks map, notifies the manager and records the result for
 * tracing. Messages with any other what value are only logged.
 */
package intentresult

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.trace.TraceContextHelper
import com.oplus.pantanal.seedling.util.Logger

internal class ResultHandler(
    private val resultManager: ResultManager,
    looper: Looper
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                val traceContext = TraceContextHelper.buildTraceContextFromBundle(msg.data, "106")
                val data = msg.data
                val action = data.getString("action", null)
                // A missing timestamp reads as 0, and that 0 still goes into the callback key.
                val timestamp = data.getLong("timestamp", 0L)
                val flag = data.getInt("flag", 0)
                val key = resultManager.getCallbackKey(data.getString("action"), timestamp)
                val callback = ResultManager.callbacks.getOrDefault(key, null)
                // A missing resultCode reads as 0, the Bundle default for getInt.
                val resultCode = data.getInt("resultCode")
                Logger.i(
                    "SEEDLING_SUPPORT_SDK(3000004)",
                    "createResultCallBackMessenger,call back to user.action=$action,flag=$flag"
                )
                resultManager.notifyResult(resultCode, key, callback, action, flag, timestamp)
                TraceContextHelper.recordResult(resultCode, flag, traceContext)
            }
            else -> Logger.e("SEEDLING_SUPPORT_SDK(3000004)", "createResultCallBackMessenger,current msg not supported,msg.what=${msg.what}")
        }
    }
}
