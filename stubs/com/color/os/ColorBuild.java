// Stand-in for the older vendor OS build information API. This is no vendor OS: the OS version is 0 (unknown).
package com.color.os;

public final class ColorBuild {
    private ColorBuild() {
    }

    public static int getColorOSVERSION() {
        return 0;
    }
}
