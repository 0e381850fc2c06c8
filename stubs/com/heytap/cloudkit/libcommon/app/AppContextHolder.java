// Stand-in for the cloud SDK: the process-wide holder of the SDK's context, configuration and push
// identifiers, set by CloudSyncManager.init and the sync service.
package com.heytap.cloudkit.libcommon.app;

import android.content.Context;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;

public final class AppContextHolder {
    public static volatile Context appContext;
    public static volatile CloudConfig cloudConfig;
    public static volatile String pushId = "";
    public static volatile String pushRegId = "";
    public static volatile String deviceToken = "";
    public static volatile String logTag = "";
    public static final CloudIOConfig transferConfig = new CloudIOConfig();

    private AppContextHolder() {
    }
}
