// Stand-in for the cloud SDK: asks for the user's cloud space. No cloud server: a network error.
package com.heytap.cloudkit.libsync.space;

import com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;

public final class CloudInfoQueryUtil {
    private CloudInfoQueryUtil() {
    }

    public static void requestCloudSpaceInfo(ICloudResponseCallback<CloudSpaceInfo> callback) {
        if (callback != null) {
            callback.onError(CloudKitError.ERROR_NETWORK);
        }
    }

    public static void requestCloudSpaceInfo(ICloudSpaceInfoInterface callback) {
        if (callback != null) {
            try {
                callback.onResult(CloudKitError.ERROR_NETWORK, null);
            } catch (RemoteException e) {
                // the caller is gone
            }
        }
    }
}
