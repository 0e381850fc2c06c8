// Stand-in for the vendor trace SDK (UTrace): conversion of a span context to and from JSON text, as
// passed between processes. The keys are those of UTraceContextV2 (traceID, current, parent), so
// either form reads the other.
package com.oplus.utrace.sdk

import android.util.Log
import com.oplus.utrace.lib.NodeID
import org.json.JSONObject

object UTraceCompat {
    private const val TAG = "UTrace.Sdk.Compat"
    private const val KEY_TRACE_ID = "traceID"
    private const val KEY_CURRENT = "current"
    private const val KEY_PARENT = "parent"

    /** Null for null, empty or malformed text. */
    @JvmStatic
    fun readFromJsonString(json: String?): UTraceContext? {
        if (json.isNullOrEmpty()) return null
        return try {
            val obj = JSONObject(json)
            val current = NodeID(obj.getString(KEY_CURRENT))
            val parent = if (obj.has(KEY_PARENT)) NodeID(obj.getString(KEY_PARENT)) else null
            UTraceContext(obj.optString(KEY_TRACE_ID, ""), current, parent)
        } catch (e: Exception) {
            Log.e(TAG, "readFromJsonString error: ${e.message}")
            null
        }
    }

    /** Null for a null context. */
    @JvmStatic
    fun writeToJsonString(context: UTraceContext?): String? {
        if (context == null) return null
        val obj = JSONObject()
        obj.put(KEY_TRACE_ID, context.traceID)
        obj.put(KEY_CURRENT, context.current.toJsonString())
        // A null parent leaves the key out.
        obj.put(KEY_PARENT, context.parent?.toJsonString())
        return obj.toString()
    }
}
