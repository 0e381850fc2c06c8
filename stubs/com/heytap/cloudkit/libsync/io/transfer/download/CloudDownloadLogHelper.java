// Stand-in for the cloud SDK: download log lines (a message builder with a value appended).
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

public final class CloudDownloadLogHelper {
    private CloudDownloadLogHelper() {
    }

    public static void log(StringBuilder message, String value, String tag) {
        CloudLogger.info(tag, message.append(value).toString());
    }
}
