// Stand-in for the cloud SDK: support check for the sync switch and the hook that reads the switch
// of the older cloud app.
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;

public final class CloudKitSwitchCompatUtil {
    public interface OldSwitchCompat {
        /** The switch state kept by the older cloud app, or -1 when unknown. */
        int getOldSwitchState(Context context);
    }

    private static volatile OldSwitchCompat sOldSwitchCompat;

    private CloudKitSwitchCompatUtil() {
    }

    public static void setCloudOldSwitchCompat(OldSwitchCompat compat) {
        sOldSwitchCompat = compat;
    }

    public static OldSwitchCompat getCloudOldSwitchCompat() {
        return sOldSwitchCompat;
    }

    public static CloudKitError isSupportSwitch(Context context) {
        if (context == null) {
            return CloudKitError.ERROR_CONTEXT_NULL;
        }
        return CloudDeviceInfoUtil.isRegionSupport(context) ? CloudKitError.NO_ERROR
                : CloudKitError.ERROR_REGION_NOT_SUPPORTED;
    }
}
