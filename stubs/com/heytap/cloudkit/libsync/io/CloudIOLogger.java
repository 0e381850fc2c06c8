// Stand-in for the cloud SDK: one-line description of a transfer file for the logs.
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudIOLogger {
    private CloudIOLogger() {
    }

    public static String getPrintLog(CloudIOFile file) {
        return String.valueOf(file);
    }

    public static String getPrintLog(CloudDataType cloudDataType, CloudIOFile file) {
        return cloudDataType + " " + file;
    }

    public static void i(String tag, String msg) {
        CloudLogger.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudLogger.error(tag, msg);
    }
}
