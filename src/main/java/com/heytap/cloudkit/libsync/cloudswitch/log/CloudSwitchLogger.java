/*
 * Static facade that forwards debug, info, warn and error messages to CloudLogger, prefixing every
 * tag with "CloudKitSwitch." so that all switch-module logs share one tag namespace; the private
 * constructor blocks instantiation.
 */
package com.heytap.cloudkit.libsync.cloudswitch.log;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

public class CloudSwitchLogger {
    private static final String PRE_TAG = "CloudKitSwitch.";

    public static void d(String tag, String msg) {
        CloudLogger.debug("CloudKitSwitch." + tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudLogger.error("CloudKitSwitch." + tag, msg);
    }

    public static void i(String tag, String msg) {
        CloudLogger.info("CloudKitSwitch." + tag, msg);
    }

    private CloudSwitchLogger() {
    }

    public static void w(String tag, String msg) {
        CloudLogger.warn("CloudKitSwitch." + tag, msg);
    }
}
