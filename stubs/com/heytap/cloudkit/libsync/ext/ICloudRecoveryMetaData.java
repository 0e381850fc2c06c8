// Stand-in for the cloud SDK: the callback of CloudSyncManager.startRecoveryMetaData.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

public interface ICloudRecoveryMetaData {
    void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> records, boolean hasMoreData,
                   long totalCount, long remainCount);

    void onError(CloudDataType cloudDataType, CloudKitError cloudKitError);
}
