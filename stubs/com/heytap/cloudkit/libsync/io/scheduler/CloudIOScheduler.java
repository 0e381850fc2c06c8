// Stand-in for the cloud SDK: the transfer scheduler. No cloud server, so no transfer is ever
// queued and a query finds none.
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;

public final class CloudIOScheduler {
    private static final CloudIOScheduler INSTANCE = new CloudIOScheduler();

    public interface QueryCallback {
        void onResult(CloudKitError error, List<CloudIOFile> result);
    }

    private CloudIOScheduler() {
    }

    public static CloudIOScheduler getInstance() {
        return INSTANCE;
    }

    public void query(String module, CloudDataType cloudDataType, int limit, QueryCallback callback) {
        callback.onResult(CloudKitError.NO_ERROR, new ArrayList<>());
    }
}
