// Stand-in for the cloud SDK: reports an offline operation. No cloud server: a network error.
package com.heytap.cloudkit.libsync.offline;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudReportOfflineUtil {
    private CloudReportOfflineUtil() {
    }

    public static void reportOfflineOperation(String module, CloudDataType dataType, String operator,
                                              ICloudResponseCallback<Boolean> callback) {
        callback.onError(CloudKitError.ERROR_NETWORK);
    }
}
