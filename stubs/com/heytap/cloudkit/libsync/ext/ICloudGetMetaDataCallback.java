// Stand-in for the cloud SDK: callback of CloudSyncManager.getMetaDataList.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

public interface ICloudGetMetaDataCallback {
    void onResult(CloudKitError cloudKitError, List<CloudMetaDataRecord> records);
}
