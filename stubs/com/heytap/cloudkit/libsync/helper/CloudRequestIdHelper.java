// Stand-in for the cloud SDK: ids that match service callbacks to their requests.
package com.heytap.cloudkit.libsync.helper;

import java.util.UUID;

public final class CloudRequestIdHelper {
    private CloudRequestIdHelper() {
    }

    public static String getRequestId() {
        return UUID.randomUUID().toString();
    }
}
