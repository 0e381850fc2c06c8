// Stand-in for the cloud SDK: process-wide sync flags (cloud user id, forced sync mark, init time).
package com.heytap.cloudkit.libcommon.utils;

public final class SyncFlags {
    public static volatile String userId = "";
    public static volatile boolean forceSyncMark = false;
    public static volatile long initTime = 0;
    public static volatile int lifeCycleState = 0;

    private SyncFlags() {
    }
}
