// Stand-in for the cloud SDK: whether the SDK may make requests (set by the app once the user has
// agreed) and whether pending uploads are checked.
package com.heytap.cloudkit.libcommon.utils;

public final class RequestFlags {
    public static volatile boolean enableRequest = false;
    public static volatile boolean uploadEnabled = false;

    private RequestFlags() {
    }
}
