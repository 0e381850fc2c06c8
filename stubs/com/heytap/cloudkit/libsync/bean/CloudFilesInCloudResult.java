// Stand-in for the cloud SDK: which of the asked files the cloud already holds.
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.ArrayList;
import java.util.List;

public class CloudFilesInCloudResult {
    public final CloudKitError cloudKitError;
    public final List<String> existFiles;

    public CloudFilesInCloudResult(CloudKitError cloudKitError, List<String> existFiles) {
        this.cloudKitError = cloudKitError;
        this.existFiles = existFiles == null ? new ArrayList<>() : existFiles;
    }
}
