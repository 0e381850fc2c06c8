// Stand-in for the cloud SDK: sends a switch state to the cloud. No cloud server: a network error.
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;

public final class CloudHttpSwitchRepository {
    private CloudHttpSwitchRepository() {
    }

    public static SetSwitchStateResult uploadSwitchState(CloudSwitchState cloudSwitchState) {
        return new SetSwitchStateResult(CloudKitError.ERROR_NETWORK);
    }
}
