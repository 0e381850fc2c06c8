// Stand-in for the cloud SDK: a precondition check run before a metadata request.
package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudChecker {
    CloudKitError check();
}
