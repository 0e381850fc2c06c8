// Stand-in for the vendor UI library: the vendor OS version code. The host is not a vendor OS build, so
// the code is 0 (callers compare it with a minimum version).
package com.garberex.appcompat.version;

public final class COUIVersionUtil {
    private COUIVersionUtil() {
    }

    public static int getOSVersionCode() {
        return 0;
    }
}
