// Stand-in for the cloud SDK: the local cache of switch states received from the cloud. No cloud
// server ever sent one, so the cache is empty.
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;

public final class CloudSwitchCacheDataSource {
    private CloudSwitchCacheDataSource() {
    }

    public static GetSwitchCacheResult getSwitch(Context context, String switchName) {
        return new GetSwitchCacheResult(false, "no cached state for " + switchName, null);
    }
}
