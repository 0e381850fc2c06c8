/*
 * Holds a trace context (trace ID plus current and parent node) together with a span type, a
 * validity flag and a tag. It converts that context to and from a JSON object that uses the
 * companion's key constants. fromJSONString fills a default for each missing key and returns null
 * on any failure, while toJsonString can throw JSONException. fromLegacyObj and toLegacyObj move
 * between this type and the base UTraceContext, filling in or dropping the three extra fields.
 */
package com.oplus.utrace.sdk

import android.util.Log
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.SpanType
import app.trace.LogSwitch
import app.trace.LogFormat
import org.json.JSONException
import org.json.JSONObject

/**
 * Span context with span type, validity flag and tag,
 * the [toJsonString] interface serializes the object into a JSON string.
 */

class UTraceContextV2() : UTraceContext() {

    /**
     * Defaults to SpanType.CodeSpans, so the no-arg constructor yields a code span unless a value
     * is passed.
     */
    var spanType: Int = SpanType.CodeSpans.value
    /**
     * Kept as the raw Int of Valid (1 or 0) rather than the enum, so a parsed integer that matches
     * no Valid entry is still kept as read.
     */
    internal var valid: Int = Valid.VALID.value
    var tag: String? = null

    /**
     * Delegates to the no-arg constructor first, then overwrites the inherited and the extra
     * fields with the given values.
     */
    constructor(
        traceID: String, current: NodeID, parent: NodeID? = null,
        spanType: Int = SpanType.CodeSpans.value,
        valid: Int = Valid.VALID.value,
        tag: String? = null
    ) : this() {
        this.traceID = traceID
        this.current = current
        this.parent = parent
        this.spanType = spanType
        this.valid = valid
        this.tag = tag
    }


    companion object {
        // ************************  JSONString Keys
        private const val KEY_TRACE_ID = "traceID"
        private const val KEY_CURRENT = "current"
        private const val KEY_PARENT = "parent"

        private const val KEY_SPAN_TYPE = "spanType"
        private const val KEY_VALID = "valid"
        private const val KEY_TAG = "tag"


        /**
         * The base type carries no span type, validity or tag, so these always take their defaults
         * here: CodeSpans, VALID and no tag.
         */
        internal fun fromLegacyObj(legacy: UTraceContext): UTraceContextV2 {
            return UTraceContextV2(
                legacy.traceID, legacy.current, legacy.parent,
                SpanType.CodeSpans.value, Valid.VALID.value, null
            )
        }

        /**
         * string entry function.
         */
        fun fromJSONString(jsonString: String): UTraceContextV2? {

            // Any exception from JSONObject parsing or from the NodeID constructor is caught,
            // logged and turned into a null result.
            return kotlin.runCatching {
                val json = JSONObject(jsonString)
                // A missing traceID or current key does not fail the parse; the empty default is
                // used instead.
                val traceID = json.optString(KEY_TRACE_ID, "")
                val current = NodeID(json.optString(KEY_CURRENT, ""))
                // toJsonString leaves this key out when parent is null, because JSONObject.put
                // with a null value removes the key. A round trip therefore restores a null parent
                // here.
                val parent: NodeID? = if (json.has(KEY_PARENT)) {
                    NodeID(json.optString(KEY_PARENT, ""))
                } else {
                    null
                }

                val spanType = json.optInt(KEY_SPAN_TYPE, SpanType.CodeSpans.value)
                val valid = json.optInt(KEY_VALID, Valid.VALID.value)
                val tag = json.optString(KEY_TAG, null)

                UTraceContextV2(traceID, current, parent, spanType, valid, tag)
            }.onFailure {
                Log.e("UTraceContext", LogFormat.format("jsonString parse to json error: $it"), it)
            }.getOrNull()

        }
    }

    enum class Valid(var value: Int) {
        VALID(1),
        INVALID(0);
    }

    fun toLegacyObj(): UTraceContext {
        return UTraceContext(traceID, current, parent)
    }

    /**
     * Serialized into a Json string.
     */
    @Throws(JSONException::class)
    fun toJsonString(): String {
        val json = JSONObject()
        json.put(KEY_TRACE_ID, traceID)
        // current and parent are stored as the strings from NodeID.toJsonString, and
        // fromJSONString passes those strings back to the NodeID constructor.
        json.put(KEY_CURRENT, current.toJsonString())
        json.put(KEY_PARENT, parent?.toJsonString())

        json.put(KEY_SPAN_TYPE, spanType)
        json.put(KEY_VALID, valid)
        // A null tag removes the key, and fromJSONString then falls back to null.
        json.put(KEY_TAG, tag)
        if (LogSwitch.debuggable) {
            Log.d("UTraceContext", LogFormat.format("toJsonString, $json"))
        }
        return json.toString()
    }

    override fun toString(): String {
        return "UTraceContext(traceID='$traceID', current=$current, parent=$parent, spanType=$spanType, valid=$valid, tag=$tag)"
    }

    /**
     * Only another UTraceContextV2 can be equal, so a plain UTraceContext with the same IDs is
     * never equal to this object.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        if (other !is UTraceContextV2) {
            return false
        }
        return traceID == other.traceID &&
                current == other.current &&
                parent == other.parent &&

                spanType == other.spanType &&
                valid == other.valid &&
                tag == other.tag
    }

    /**
     * Combines the same six fields as equals, using a multiplier of 31. A null parent or tag
     * counts as 0.
     */
    override fun hashCode(): Int {
        var result = traceID.hashCode()
        result = 31 * result + current.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)

        result = 31 * result + spanType
        result = 31 * result + valid
        result = 31 * result + (tag?.hashCode() ?: 0)
        return result
    }


}
