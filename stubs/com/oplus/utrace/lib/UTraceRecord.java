// Stand-in for the vendor trace SDK (UTrace) library: a trace record in the older form, for trace
// services that only take START, ERROR and END records one at a time.
package com.oplus.utrace.lib;

public final class UTraceRecord {
    public final String traceId;
    public final NodeID nodeId;
    public final NodeID parentId;
    public final String info;
    public final long startTime;
    public final long endTime;
    public final int statusCode;
    public final String tag;
    public final int pid;

    public UTraceRecord(String traceId, NodeID nodeId, NodeID parentId, String info, long startTime,
                        long endTime, int statusCode, String tag, int pid) {
        this.traceId = traceId;
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.info = info;
        this.startTime = startTime;
        this.endTime = endTime;
        this.statusCode = statusCode;
        this.tag = tag;
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "UTraceRecord(traceId=" + traceId + ", nodeId=" + nodeId + ", parentId=" + parentId
                + ", tag=" + tag + ", statusCode=" + statusCode + ")";
    }
}
