// Stand-in for the cloud SDK: the names of the app's cloud switches.
package com.heytap.cloudkit.libsync.cloudswitch.config;

public final class CloudKitSwitchConfig {
    private static final String SYNC_SWITCH_NAME = "sync_switch";

    private CloudKitSwitchConfig() {
    }

    public static String getSyncSwitchName() {
        return SYNC_SWITCH_NAME;
    }
}
