// Stand-in for the cloud SDK: a switch state read from the local switch cache.
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;

public class GetSwitchCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final CloudSwitchState cloudSwitchState;

    public GetSwitchCacheResult(boolean isSuccess, String errorMsg, CloudSwitchState cloudSwitchState) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.cloudSwitchState = cloudSwitchState;
    }
}
