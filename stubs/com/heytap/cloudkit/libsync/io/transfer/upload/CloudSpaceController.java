// Stand-in for the cloud SDK: cloud space queries. No cloud server: a network error and nothing
// found, and nothing released.
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libsync.ext.ICloudApplySpaceCallback;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

public final class CloudSpaceController {
    private CloudSpaceController() {
    }

    public static CloudFilesInCloudResult isFilesExist(String module, CloudDataType dataType, CloudFileExistRequest request) {
        return new CloudFilesInCloudResult(CloudKitError.ERROR_NETWORK, null);
    }

    public static boolean releaseSpace(String module, CloudDataType dataType, List<String> shas) {
        return false;
    }

    public static void applySpace(String module, CloudDataType dataType, CloudApplySpaceRequest request, ICloudApplySpaceCallback callback) {
        if (callback != null) {
            callback.onResult(new CloudApplySpaceResult(CloudKitError.ERROR_NETWORK));
        }
    }
}
