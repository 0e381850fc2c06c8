// Stand-in for the cloud SDK: optional network settings given to CloudSyncManager.init.
package com.heytap.cloudkit.libcommon.config;

public class CloudNetworkConfig {
    public long connectTimeoutMs = 10000;
    public long readTimeoutMs = 10000;
}
