// Stand-in for the vendor OS build information API. This is no vendor OS: the OS version is 0 (unknown).
package com.oplus.os;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return 0;
    }
}
