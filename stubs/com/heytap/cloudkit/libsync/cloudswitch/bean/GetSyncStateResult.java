// Stand-in for the cloud SDK: the answer to a sync state query.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncStateResult {
    public final CloudKitError cloudKitError;
    public final CloudSyncState syncState;

    public GetSyncStateResult(CloudKitError cloudKitError, CloudSyncState syncState) {
        this.cloudKitError = cloudKitError;
        this.syncState = syncState;
    }
}
