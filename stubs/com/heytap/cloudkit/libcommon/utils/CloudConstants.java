// Stand-in for the cloud SDK: its constants (the request auth key set at init).
package com.heytap.cloudkit.libcommon.utils;

public final class CloudConstants {
    public static volatile String authKey = "";

    private CloudConstants() {
    }
}
