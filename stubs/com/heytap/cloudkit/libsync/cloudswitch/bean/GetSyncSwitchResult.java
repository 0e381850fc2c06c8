// Stand-in for the cloud SDK: the answer to a sync switch query.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncSwitchResult {
    public final CloudKitError cloudKitError;
    public final int switchState;

    public GetSyncSwitchResult(CloudKitError cloudKitError, int switchState) {
        this.cloudKitError = cloudKitError;
        this.switchState = switchState;
    }

    public CloudKitError getCloudKitError() { return cloudKitError; }

    public int getSwitchState() { return switchState; }

    @Override
    public String toString() {
        return "GetSyncSwitchResult{cloudKitError=" + cloudKitError + ", switchState=" + switchState + "}";
    }
}
