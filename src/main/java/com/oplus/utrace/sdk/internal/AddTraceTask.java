/*
 * Packages one trace span as a Runnable. The constructor captures the context, status, tag,
 * timing, process and thread ids, record type and tags. run() later turns these into a
 * UTraceRecordV2 and hands it to UTraceManager.addTraceInThread2.
 */
package com.oplus.utrace.sdk.internal;

import android.util.Log;

import com.oplus.utrace.lib.UTraceRecordV2;
import com.oplus.utrace.sdk.UTraceContextV2;

import app.trace.LogFormat;

public final class AddTraceTask implements Runnable {
    public final UTraceContextV2 context;
    public final int tid;
    public final UTraceRecordV2.RecordType recordType;
    public final UTraceRecordV2.Status status;
    public final String tag;
    public final String info;
    public final int pid;
    public final long startTime;
    public final long endTime;
    /**
     * Kept as the same Map reference the caller passed, so later changes made through that
     * reference are seen when run() builds the record.
     */
    public final java.util.Map tags;

    // Constructor
    public AddTraceTask(UTraceContextV2 context, UTraceRecordV2.Status status, String tag, long startTime, long endTime, String info, int pid, int tid, UTraceRecordV2.RecordType recordType, java.util.Map tags) {
        this.context = context;
        this.status = status;
        this.tag = tag;
        this.startTime = startTime;
        this.endTime = endTime;
        this.info = info;
        this.pid = pid;
        this.tid = tid;
        this.recordType = recordType;
        this.tags = tags;
    }


    @Override
    public final void run() {
        final UTraceManager manager = UTraceManager.INSTANCE;
        try {
            // Trace, current and parent ids and the span type come from the context. The manager
            // resolves the span name from context, status and tag. Status and record type enter as
            // their numeric getValue() codes.
            UTraceRecordV2 record = new UTraceRecordV2(
                    context.getTraceID(),
                    context.getCurrent(),
                    context.getParent(),
                    manager.resolveSpanName(context, status, tag),
                    startTime,
                    endTime,
                    status.getValue(),
                    info,
                    pid,
                    tid,
                    recordType.getValue(),
                    context.getSpanType(),
                    tags
            );
            manager.addTraceInThread2(record);
        } catch (Throwable th) {
            String msg = "addTrace error: " + th.getMessage();
            Log.e("UTrace.Sdk.Manager", LogFormat.format(msg), th);
        }
    }
}
