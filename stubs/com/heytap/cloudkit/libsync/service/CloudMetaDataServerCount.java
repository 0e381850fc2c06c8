// Stand-in for the cloud SDK: how many metadata records the cloud holds.
package com.heytap.cloudkit.libsync.service;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudMetaDataServerCount {
    public final long count;
    public final CloudKitError cloudKitError;

    public CloudMetaDataServerCount(long count, CloudKitError cloudKitError) {
        this.count = count;
        this.cloudKitError = cloudKitError;
    }
}
