// Stand-in for the cloud SDK: transfer statistics, kept only in the log here.
package com.heytap.cloudkit.libsync.io.report;

import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudIOTrack {
    private CloudIOTrack() {
    }

    public static void serviceStartTransferFile(String requestId, CloudIOFile file, CloudDataType dataType,
                                                CloudIOFileListener listener) {
        CloudLogger.debug("CloudIOTrack", "start " + requestId + " " + file);
    }

    public static void serviceFinishTransferFile(String requestId, CloudIOFile file, CloudDataType dataType,
                                                 CloudKitError error, CloudIOFileListener listener) {
        CloudLogger.debug("CloudIOTrack", "finish " + requestId + " " + error);
    }
}
