// Stand-in for the cloud SDK: the user's cloud space.
package com.heytap.cloudkit.libsync.service;

public class CloudSpaceInfo {
    public long totalSize;
    public long usedSize;
}
