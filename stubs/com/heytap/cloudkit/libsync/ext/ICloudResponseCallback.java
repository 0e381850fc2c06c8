// Stand-in for the cloud SDK: callback of a single cloud request.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudResponseCallback<T> {
    void onSuccess(T result);

    void onError(CloudKitError cloudKitError);
}
