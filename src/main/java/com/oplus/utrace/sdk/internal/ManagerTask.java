/*
 * Runs UTrace SDK housekeeping and recorder chores as shared Runnable instances, each fixed to an
 * integer kind. run() dispatches on that kind to unbind the trace service, handle a null service
 * binding, or flush pending records. Other kinds run media sync steps, refresh a sample file's
 * size and duration, or set a mode-change red dot. The pending-record branches read and then clear
 * UTraceManager.pendingRecords, a static collection shared with the manager.
 */
package com.oplus.utrace.sdk.internal;

import android.net.Uri;
import android.util.Log;

import com.oplus.utrace.lib.UTraceRecordV2;
import com.oplus.utrace.sdk.UTraceApp;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.PrefUtil;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.sync.RecordDataSyncHelper;
import com.renlano.common.utils.TipUtil;

import java.util.ArrayList;

import app.recorder.api.RecorderServiceApiKt;
import app.trace.LogFormat;
import app.trace.RecordSupportUtils;

/**
 * Each shared instance fixes its kind, and run() switches on it. Kinds 0, 2 and 3 all just unbind.
 */
public final class ManagerTask implements Runnable {
    public static final ManagerTask clearTraces = new ManagerTask(0);
    public static final ManagerTask handleNullBinding = new ManagerTask(1);
    public static final ManagerTask resetTraces = new ManagerTask(2);
    public static final ManagerTask resetTraceState = new ManagerTask(3);
    public static final ManagerTask flushPendingRecords = new ManagerTask(4);
    public static final ManagerTask syncRecordDataPrimary = new ManagerTask(5);
    public static final ManagerTask syncRecordDataSecondary = new ManagerTask(6);
    public static final ManagerTask updateRealSizeAndDuration = new ManagerTask(7);
    /**
     * Codes 8 to 10 have no instance here and no case in run().
     */
    public static final ManagerTask showRecordModeRedDot = new ManagerTask(11);
    /**
     * Set at construction and never changed; any value without a matching case makes run() do
     * nothing.
     */
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> UTraceManager.INSTANCE.unbindService();

            case 1 -> {
                UTraceApp.getContext();
                String LOG_TAG = "UTrace.Sdk.Manager";
                Log.w(LOG_TAG, LogFormat.format(
                                "onNullBinding() 因异常或云控开关关闭逻辑导致UTraceService返回null " +
                                        "(proc=" + LogFormat.processTag() + ")"
                        )
                );
                UTraceManager manager = UTraceManager.INSTANCE;
                manager.unbindService();
                // Pending records are dropped only when setExcpTimestamp2() returns true;
                // otherwise they stay in pendingRecords.
                if (manager.setExcpTimestamp2()) {
                    // The span id list is built only when debug logging is on, skipping the copy
                    // loop otherwise.
                    if (RecordSupportUtils.INSTANCE.getDebugEnabled()) {
                        ArrayList<Object> pendingIds = new ArrayList<>(UTraceManager.pendingRecords.size());
                        // 遍历 pendingRecords 收集 spanId 字段
                        for (UTraceRecordV2 record : (Iterable<UTraceRecordV2>) UTraceManager.pendingRecords) {
                            pendingIds.add(record.spanId);
                        }
                        String msg = "onNullBinding() clear mPendingRecords=" + pendingIds;
                        if (RecordSupportUtils.INSTANCE.getDebugEnabled() && msg != null) {
                            Log.d(LOG_TAG, LogFormat.format(msg));
                        }
                    }
                    UTraceManager.pendingRecords.clear();
                }
            }

            case 2 -> UTraceManager.INSTANCE.unbindService();

            case 3 -> UTraceManager.INSTANCE.unbindService();

            case 4 -> {
                String LOG_TAG = "UTrace.Sdk.Manager";

                // The proxy result is only logged; the pending records are cleared below whatever
                // it returns.
                UTraceManager.AddTraceResult result = UTraceManager.INSTANCE.tryProxyAddTrace2();
                StringBuilder msgBuilder = new StringBuilder("MSG_ADDTRACE_LIST tryProxyAddTrace2 returns ");
                msgBuilder.append(result).append(", clear mPendingRecords=");

                // 收集 spanId 字段到列表
                ArrayList<Object> pendingIds = new ArrayList<>(UTraceManager.pendingRecords.size());
                for (UTraceRecordV2 record : (Iterable<UTraceRecordV2>) UTraceManager.pendingRecords) {
                    pendingIds.add(record.spanId);
                }
                msgBuilder.append(pendingIds);

                String msg = msgBuilder.toString();
                if (RecordSupportUtils.INSTANCE.getDebugEnabled() && msg != null) {
                    Log.d(LOG_TAG, LogFormat.format(msg));

                }
                UTraceManager.pendingRecords.clear();
            }

            // Kinds 5 and 6 delegate wholly to RecordDataSyncHelper: one runs a full media
            // comparison, the other schedules a sync runnable.
            case 5 -> RecordDataSyncHelper.doMediaFullCompare();

            case 6 -> RecordDataSyncHelper.scheduleSyncRunnable();

            case 7 -> {
                try {
                    Uri uri = RecorderServiceApiKt.getSampleUri();
                    // Errors from fetching the sample URI or updating the media database are
                    // caught and logged, so run() returns normally.
                    MediaDBUtils.updateRealSizeAndDuration(uri);
                } catch (Exception e) {
                    DebugUtil.e("RecorderActivity", "doUserChange updateRealSizeAndDuration error", e);
                }
            }

            case 11 -> {
                // Marks the record-mode red dot visible in preferences and records the mode-change
                // tip as already shown.
                PrefUtil.putBoolean(
                        BaseApplication.getAppContext(),
                        "record_mode_redDot_visible",
                        true
                );
                TipUtil.saveShowedTip("key_tips_mode_change_move");
            }
        }
    }

    public ManagerTask(int kind) {
        this.kind = kind;
    }
}
