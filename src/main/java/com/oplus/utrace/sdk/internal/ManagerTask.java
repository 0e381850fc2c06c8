package com.oplus.utrace.sdk.internal;

import rentezo.StatusBarRunnables$ShowRunnable;
import rentezo.StatusBarTasks$RefreshDataTask;
import rentezo.StatusBarTasks$ShowRunnableHolder;

import android.net.Uri;
import android.util.Log;

import cc.k_2;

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
import trace.LogHelper;
import app.trace.RecordSupportUtils;

import oplus.multimedia.soundrecorder.card.dragonFly.RecorderAppCardManager;
import oplus.multimedia.soundrecorder.card.small.SmallCardManager;

/**
 * Each shared instance fixes its kind, and run() switches on it. Kinds 0, 2 and 3 all just unbind,
 * and any kind not listed, 23 included, falls through to the last branch.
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
    public static final ManagerTask syncCardStatusA = new ManagerTask(8);
    public static final ManagerTask syncCardStatusB = new ManagerTask(9);
    public static final ManagerTask syncCardStatusC = new ManagerTask(10);
    public static final ManagerTask showRecordModeRedDot = new ManagerTask(11);
    public static final ManagerTask recorderCardTaskA = new ManagerTask(12);
    public static final ManagerTask recorderCardTaskB = new ManagerTask(13);
    public static final ManagerTask recorderCardTaskC = new ManagerTask(14);
    public static final ManagerTask recorderCardTaskD = new ManagerTask(15);
    public static final ManagerTask recorderCardTaskE = new ManagerTask(16);
    public static final ManagerTask recorderCardTaskF = new ManagerTask(17);
    public static final ManagerTask recorderCardTaskG = new ManagerTask(18);
    public static final ManagerTask smallCardTaskA = new ManagerTask(19);
    public static final ManagerTask smallCardTaskB = new ManagerTask(20);
    public static final ManagerTask smallCardTaskC = new ManagerTask(21);
    public static final ManagerTask smallCardTaskD = new ManagerTask(22);
    public static final ManagerTask smallCardTaskE = new ManagerTask(23);
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> UTraceManager.INSTANCE.unbindService();

            // Handles a null binding. The service is always unbound, but pending records are
            // dropped only when setExcpTimestamp2() returns true.
            case 1 -> {
                UTraceApp.getContext$utrace_sdk_liteRelease();
                String LOG_TAG = "UTrace.Sdk.Manager";
                Log.w(LOG_TAG, LogHelper.formatLog(
                                "onNullBinding() 因异常或云控开关关闭逻辑导致UTraceService返回null " +
                                        "(proc=" + LogHelper.getProcessName() + ")"
                        )
                );
                UTraceManager manager = UTraceManager.INSTANCE;
                manager.unbindService();
                if (manager.setExcpTimestamp2()) {
                    if (RecordSupportUtils.debugEnabled) {
                        // Span ids are gathered only for the debug log. They must be collected
                        // before the clear below or the log would list nothing.
                        ArrayList<Object> pendingIds = new ArrayList<>(k_2.l0(UTraceManager.pendingRecords));
                        // 遍历 pendingRecords 收集 spanId 字段
                        for (UTraceRecordV2 record : (Iterable<UTraceRecordV2>) UTraceManager.pendingRecords) {
                            pendingIds.add(record.spanId);
                        }
                        String msg = "onNullBinding() clear mPendingRecords=" + pendingIds;
                        if (RecordSupportUtils.debugEnabled && msg != null) {
                            Log.d(LOG_TAG, LogHelper.formatLog(msg));
                        }
                    }
                    UTraceManager.pendingRecords.clear();
                }
            }

            case 2 -> UTraceManager.INSTANCE.unbindService();

            case 3 -> UTraceManager.INSTANCE.unbindService();

            case 4 -> {
                String LOG_TAG = "UTrace.Sdk.Manager";

                // Pending records are cleared whatever tryProxyAddTrace2() returns. The log
                // records that result and the span ids being dropped.
                UTraceManager.AddTraceResult result = UTraceManager.INSTANCE.tryProxyAddTrace2();
                StringBuilder msgBuilder = new StringBuilder("MSG_ADDTRACE_LIST tryProxyAddTrace2 returns ");
                msgBuilder.append(result).append(", clear mPendingRecords=");

                // 收集 spanId 字段到列表
                ArrayList<Object> pendingIds = new ArrayList<>(k_2.l0(UTraceManager.pendingRecords));
                for (UTraceRecordV2 record : (Iterable<UTraceRecordV2>) UTraceManager.pendingRecords) {
                    pendingIds.add(record.spanId);
                }
                msgBuilder.append(pendingIds);

                String msg = msgBuilder.toString();
                if (RecordSupportUtils.debugEnabled && msg != null) {
                    Log.d(LOG_TAG, LogHelper.formatLog(msg));

                }
                // This must stay after the id collection above, which reads the same list.
                UTraceManager.pendingRecords.clear();
            }

            case 5 -> RecordDataSyncHelper.runDoMediaFullCompare();

            case 6 -> RecordDataSyncHelper.runScheduleSyncRunnable();

            // A failure to get the sample uri or to update its size and duration is logged under
            // the activity tag and not rethrown, so the remaining work for the user change is not
            // interrupted.
            case 7 -> {
                try {
                    Uri uri = RecorderServiceApiKt.getSampleUri();
                    MediaDBUtils.updateRealSizeAndDuration(uri);
                } catch (Exception e) {
                    DebugUtil.e("RecorderActivity", "doUserChange updateRealSizeAndDuration error", e);
                }
            }

            case 8 -> StatusBarTasks$RefreshDataTask.runRefreshTask();

            case 9 -> StatusBarTasks$ShowRunnableHolder.runShowTask();

            case 10 -> StatusBarRunnables$ShowRunnable.runShowRunnable();

            case 11 -> {
                // Sets the record-mode red dot visible and then marks the mode-change tip as
                // shown, so that tip is treated as already shown from now on.
                PrefUtil.putBoolean(
                        BaseApplication.getAppContext(),
                        "record_mode_redDot_visible",
                        true
                );
                TipUtil.saveShowedTip("key_tips_mode_change_move");
            }

            case 12 -> RecorderAppCardManager.refreshCardAfterUserChange();

            case 13 -> RecorderAppCardManager.refreshCardAfterMarkNoticeHidden();

            case 14 -> RecorderAppCardManager.refreshCardAfterMarkChange();

            case 15 -> RecorderAppCardManager.refreshCardAfterSaveStateChange();

            case 16 -> RecorderAppCardManager.refreshCardAfterParse();

            case 17 -> RecorderAppCardManager.refreshCardAfterRecordStateChange();

            case 18 -> RecorderAppCardManager.refreshCardAfterPermissionCallBack();

            case 19 -> SmallCardManager.refreshUIAfterParse();

            case 20 -> SmallCardManager.refreshUIAfterParseAlt();

            case 21 -> SmallCardManager.refreshUIAfterMarkNoticeHidden();

            case 22 -> SmallCardManager.refreshUIAfterPermissionCallBack();

            // Kind 23 and any other unlisted kind land here.
            default -> SmallCardManager.refreshUIAfterSaveStateChange();
        }
    }

    public ManagerTask(int kind) {
        this.kind = kind;
    }
}
