// Stand-in for the cloud SDK: the server environment named in the SDK configuration.
package com.heytap.cloudkit.libcommon.config;

public enum CloudEnv {
    RELEASE,
    TEST
}
