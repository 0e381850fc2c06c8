/*
 * Returns the OS version number from whichever build class fits the device, chosen on each call by
 * OsCompat.isOplusOs().
 */
package osutil;

import com.color.os.ColorBuild;
import com.oplus.os.OplusBuild;

import compat.OsCompat;

public final class OsVersionHelper {
    public static int getOsVersion() {
        int osVersion;
        if (OsCompat.isOplusOs()) {
            osVersion = OplusBuild.getOplusOSVERSION();
        } else {
            osVersion = ColorBuild.getColorOSVERSION();
        }
        return osVersion;
    }
}
