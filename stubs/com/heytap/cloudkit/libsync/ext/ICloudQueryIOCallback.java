// Stand-in for the cloud SDK: callback of CloudSyncManager.queryTransferFilesLimited.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

public interface ICloudQueryIOCallback {
    void onResult(CloudKitError cloudKitError, List<CloudIOFile> files);
}
