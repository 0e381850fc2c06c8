// Stand-in for the cloud SDK: the parameters of CloudSyncManager.init (the app's account agent).
package com.heytap.cloudkit.libcommon.account;

public class CloudInitParams {
    public final ICloudAccountAgent accountAgent;

    public CloudInitParams(ICloudAccountAgent accountAgent) {
        this.accountAgent = accountAgent;
    }
}
