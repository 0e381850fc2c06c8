package com.heytap.cloudkit.libsync.cloudswitch.log;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

/**
 * Static wrapper over CloudLogger that puts "CloudKitSwitch." in front of every tag, so all switch
 * logs share one tag prefix.
 */
public class CloudSwitchLogger {
    private static final String PRE_TAG = "CloudKitSwitch.";

    public static void d(String str, String str2) {
        CloudLogger.debug("CloudKitSwitch." + str, str2);
    }

    public static void e(String str, String str2) {
        CloudLogger.error("CloudKitSwitch." + str, str2);
    }

    public static void i(String str, String str2) {
        CloudLogger.info("CloudKitSwitch." + str, str2);
    }

    private CloudSwitchLogger() {
    }

    public static void w(String str, String str2) {
        CloudLogger.warn("CloudKitSwitch." + str, str2);
    }
}
