// Stand-in for the cloud SDK: the listener of one file transfer.
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudIOFileListener {
    void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError);

    default void onProgress(CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress) {
    }
}
