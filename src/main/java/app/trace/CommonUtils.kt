package app.trace

import android.os.Bundle
import com.oplus.utrace.sdk.UTraceCompat
import com.oplus.utrace.sdk.UTraceContext

object CommonUtils {
    /** Key under which a trace context travels in an intent's extras. */
    const val KEY_TRACE_CONTEXT = "intent_trace_context"

    /** Puts the context, as JSON text, into the bundle so the started page continues the trace. */
    @JvmStatic
    fun writeTraceContext(bundle: Bundle, context: UTraceContext?) {
        bundle.putString(KEY_TRACE_CONTEXT, UTraceCompat.writeToJsonString(context))
    }
}
