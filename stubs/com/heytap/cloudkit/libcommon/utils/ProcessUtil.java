// Stand-in for the cloud SDK: the name of the current process.
package com.heytap.cloudkit.libcommon.utils;

import android.app.Application;
import android.text.TextUtils;

public final class ProcessUtil {
    public static volatile String processName;

    private ProcessUtil() {
    }

    public static String getCurrentProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    /** Whether this process is the one the sync service is declared to run in. */
    public static boolean isRemoteSyncProcess(String serviceProcessName) {
        return !TextUtils.isEmpty(serviceProcessName) && serviceProcessName.equals(getCurrentProcessName());
    }
}
