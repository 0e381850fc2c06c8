// Stand-in for the cloud SDK: the answer to a last-sync-time query.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetLastSyncTimeResult {
    public final CloudKitError cloudKitError;
    public final long lastSyncTime;

    public GetLastSyncTimeResult(CloudKitError cloudKitError, long lastSyncTime) {
        this.cloudKitError = cloudKitError;
        this.lastSyncTime = lastSyncTime;
    }
}
