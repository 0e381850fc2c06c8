// Stand-in for the cloud SDK: the records of transfers already done (to skip repeats). Nothing is
// transferred here, so there are none to remove.
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudRepeatTransferInterceptor {
    private CloudRepeatTransferInterceptor() {
    }

    public static void removeRecords(CloudDataType cloudDataType) {
        CloudLogger.debug("CloudRepeatTransfer", "removeRecords " + cloudDataType);
    }
}
