// Stand-in for the cloud SDK: the region check. The region list of the configuration is not
// compared with a device region here: the SDK counts as supported once it has been configured.
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;
import com.heytap.cloudkit.libcommon.config.CloudConfig;

public final class CloudDeviceInfoUtil {
    private CloudDeviceInfoUtil() {
    }

    public static boolean isRegionSupport(CloudConfig config) {
        return config != null;
    }

    public static boolean isRegionSupport(Context context) {
        return context != null && isRegionSupport(AppContextHolder.cloudConfig);
    }
}
