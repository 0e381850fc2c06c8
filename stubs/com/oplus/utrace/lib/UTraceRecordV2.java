// Stand-in for the vendor trace SDK (UTrace) library: one trace record as the SDK queues it for the
// trace service.
package com.oplus.utrace.lib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class UTraceRecordV2 {

    public enum RecordType {
        START(0),
        END(1),
        ERROR(2),
        TRACE_FLAG(3),
        TRACE_TAG(4),
        SPAN_TAG(5);

        private final int value;

        RecordType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Status {
        START(0),
        END_COMPLETE(1),
        END_RETURN(2),
        END_GO_AHEAD(3);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum StatusError {
        NO_ERROR(0),
        ERROR(1);

        private final int value;

        StatusError(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public final String traceId;
    public final NodeID nodeId;
    public final NodeID parentId;
    /** The node's span id (see NodeID.getSpanID()). */
    public final String spanId;
    /** The resolved span name, e.g. "pkg(load)". */
    public final String spanName;
    /** Same as spanName. */
    public final String tag;
    public final long startTime;
    public final long endTime;
    /** A Status value. */
    public final int statusCode;
    /** The error text of an ERROR record, otherwise free text. */
    public final String info;
    public final int pid;
    public final int tid;
    /** A RecordType value. */
    public final int recordType;
    /** A SpanType value. */
    public final int spanType;
    public final Map<?, ?> tags;
    /** The error code of an ERROR record (the status code). */
    public final int errorCode;
    /** The error text of an ERROR record (the info). */
    public final String errorInfo;

    public UTraceRecordV2(String traceId, NodeID nodeId, NodeID parentId, String spanName,
                          long startTime, long endTime, int statusCode, String info, int pid, int tid,
                          int recordType, int spanType, Map<?, ?> tags) {
        this.traceId = traceId;
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.spanId = nodeId == null ? "" : nodeId.getSpanID();
        this.spanName = spanName == null ? "" : spanName;
        this.tag = this.spanName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.statusCode = statusCode;
        this.info = info;
        this.pid = pid;
        this.tid = tid;
        this.recordType = recordType;
        this.spanType = spanType;
        this.tags = tags;
        this.errorCode = statusCode;
        this.errorInfo = info;
    }

    /** The record as one JSON text, the form sent to the trace service. */
    public String toRecordString() {
        JSONObject json = new JSONObject();
        try {
            json.put("traceId", traceId);
            json.put("spanId", spanId);
            json.put("parentId", parentId == null ? null : parentId.getSpanID());
            json.put("spanName", spanName);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("statusCode", statusCode);
            json.put("info", info);
            json.put("pid", pid);
            json.put("tid", tid);
            json.put("recordType", recordType);
            json.put("spanType", spanType);
            if (tags != null) {
                json.put("tags", new JSONObject(tags));
            }
        } catch (JSONException e) {
            // only non-finite doubles make put throw, and none are put here
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "UTraceRecordV2(" + toRecordString() + ")";
    }
}
